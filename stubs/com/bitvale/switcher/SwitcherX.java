/*
 * Stand-in for the SwitcherX toggle view of the com.bitvale switcher library (not served by any registry): a view that
 * flips between on and off when clicked, shows on as a green and off as a grey background, and tells its listener.
 */
package com.bitvale.switcher;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SwitcherX extends View {
    private boolean checked;
    private Function1<? super Boolean, Unit> listener;

    public SwitcherX(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setOnCheckedChangeListener(Function1<? super Boolean, Unit> listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        checked = !checked;
        setBackgroundColor(checked ? Color.rgb(76, 175, 80) : Color.LTGRAY);
        if (listener != null) {
            listener.invoke(checked);
        }
        return super.performClick();
    }
}
