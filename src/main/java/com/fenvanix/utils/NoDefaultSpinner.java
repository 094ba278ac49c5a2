/*
 * Spinner that reports a repeated selection. The base Spinner stays silent when setSelection
 * targets the position already selected, so this class calls the listener itself on a
 * same-position repeat.
 */
package com.fenvanix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

@SuppressLint("AppCompatCustomView")
public class NoDefaultSpinner extends Spinner {

    /**
     * Starts at -1, which no valid position equals, so the first setSelection call never counts as
     * a repeat.
     */
    int prevpos=-1;
    AdapterView.OnItemSelectedListener listener;

    public NoDefaultSpinner(Context context) {
        super(context);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    // Notifies the listener again when the same position is selected twice in a row
    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        // Needs a listener registered through setOnItemSelectedListener, and the manual call
        // passes id 0.
        if(position == getSelectedItemPosition() && prevpos==position)
            getOnItemSelectedListener().onItemSelected(this, this, position, 0);
        prevpos=position;
    }

}
