package com.fenvanix.imageLoader;

import android.content.Context;

import java.io.File;

/**
 * Disk cache for ImageLoader: one file per URL, named by the URL's hash code, in the app's cache
 * directory.
 */
public class FileCache {

    private File cacheDir;

    public FileCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "ImageLoader");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * The cache file for the URL; it exists only once an image has been downloaded into it.
     */
    public File getFile(String url) {
        String filename = String.valueOf(url.hashCode());
        return new File(cacheDir, filename);
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            f.delete();
        }
    }
}
