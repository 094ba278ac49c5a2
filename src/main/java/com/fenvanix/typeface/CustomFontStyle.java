package com.fenvanix.typeface;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's two text faces: the standard Helvetica Neue face from the font asset, and a light face
 * for secondary text. Typeface keeps its own cache of asset fonts.
 */
public class CustomFontStyle {

    private static final String HELVETICA_STD_FONT = "fonts/HelveticaNeueLTStd-Ex.otf";

    public static Typeface setTextHelventStd(Context context) {
        return Typeface.createFromAsset(context.getAssets(), HELVETICA_STD_FONT);
    }

    public static Typeface setTextHelventaLite(Context context) {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }
}
