/*
 * Shows a clear icon at the right end of an EditText while it has focus, and empties the text when
 * a touch is released over that icon. One instance serves as both the touch listener and the focus
 * listener.
 */
package com.fenvanix.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fenvanix.R;

public class TouchFocusListener implements View.OnTouchListener, View.OnFocusChangeListener{
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        try {
            // Only ACTION_UP is examined, and every other action falls through to invalidate.
            if (event.getAction() != MotionEvent.ACTION_DOWN) if (event.getAction() == MotionEvent.ACTION_UP) {
                if (((EditText) v).hasFocus()) {
                    ((EditText) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.close_, 0);
                    ((EditText) v).setCompoundDrawablePadding(10);
                    // Hit test on the right drawable's width: with a 400-pixel field and a
                    // 48-pixel icon, any release at x of 352 or more clears the text.
                    if (event.getX() >= ((EditText) v).getWidth() - ((EditText) v).getCompoundDrawables()[2].getBounds().width()) {
                        ((EditText) v).setText("");
                        // Returning false leaves the touch unconsumed, so the EditText still
                        // handles it normally.
                        return false;
                    }
                }
            }

            ((EditText) v).invalidate();
        }catch(Exception e){
            // Views that are not EditText fail the cast here and are only logged.
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        try {
            if (hasFocus){
                ((EditText) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.close_, 0);
            } else {
                ((EditText) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
