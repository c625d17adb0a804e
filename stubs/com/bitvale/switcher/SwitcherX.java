/*
 * Stand-in for the SwitcherX toggle view of the com.bitvale switcher library (not served by any registry): a view that
 * flips between on and off when clicked, shows on as a green and off as a grey background, and tells its listener.
 * isChecked/setChecked read and set the state; setChecked does not tell the listener.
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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setBackgroundColor(checked ? Color.rgb(76, 175, 80) : Color.LTGRAY);
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        if (listener != null) {
            listener.invoke(checked);
        }
        return super.performClick();
    }
}
