package com.fenvanix.utils;

import android.content.Context;

/**
 * Empties the app's cache directory; the work is done by Utils.deleteCache.
 */
public class ClearAppCache {

    public static void clearCache(Context context) {
        Utils.deleteCache(context);
    }
}
