package com.fenvanix.imageLoader;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory bitmap cache for ImageLoader, keyed by URL. It holds at most a quarter of the VM's
 * maximum memory and drops the least recently used bitmaps first.
 */
public class MemoryCache {

    private final Map<String, Bitmap> cache = Collections.synchronizedMap(
            new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
    private long size = 0;
    private final long limit = Runtime.getRuntime().maxMemory() / 4;

    public Bitmap get(String id) {
        return cache.get(id);
    }

    /**
     * A null bitmap (a failed download) is not stored.
     */
    public void put(String id, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        synchronized (cache) {
            Bitmap old = cache.put(id, bitmap);
            if (old != null) {
                size -= old.getByteCount();
            }
            size += bitmap.getByteCount();
            Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();
            while (size > limit && iter.hasNext()) {
                size -= iter.next().getValue().getByteCount();
                iter.remove();
            }
        }
    }

    public void clear() {
        synchronized (cache) {
            cache.clear();
            size = 0;
        }
    }
}
