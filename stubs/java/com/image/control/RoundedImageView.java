/*
 * Stand-in for com.image.control.RoundedImageView, a rounded-corner ImageView used in the app's
 * layouts and adapters whose own library is not available from any registry. It hands on to
 * com.makeramen:roundedimageview, which draws the rounded corners, and adds the constructor used
 * when layouts are inflated.
 */
package com.image.control;

import android.content.Context;
import android.util.AttributeSet;

public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
