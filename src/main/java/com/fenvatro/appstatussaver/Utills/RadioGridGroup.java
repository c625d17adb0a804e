/*
 * Makes radio buttons placed in a grid act as one group. Each RadioButton child gets a check
 * listener when it is added. Checking one button records its id and unchecks every other
 * RadioButton child. Only direct children are wired and unchecked, so buttons nested inside
 * another layout are not grouped.
 */
package com.fenvatro.appstatussaver.Utills;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.RadioButton;

/** Radio buttons laid out as a grid, with one of them checked at a time. */
public class RadioGridGroup extends GridLayout {

    /**
     * Starts as View.NO_ID and is overwritten only when a button becomes checked. An uncheck never
     * resets it.
     */
    private int checkedId = View.NO_ID;

    public RadioGridGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof RadioButton) {
                    ((RadioButton) child).setOnCheckedChangeListener(RadioGridGroup.this::onChecked);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    private void onChecked(CompoundButton button, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        checkedId = button.getId();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton && child != button) {
                ((RadioButton) child).setChecked(false);
            }
        }
    }

    /** The id of the checked option, or View.NO_ID while none is checked. */
    public int getCheckedCheckableImageButtonId() {
        return checkedId;
    }
}
