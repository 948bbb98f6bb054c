/*
 * Keeps decoded asset photos in memory, keyed by asset path. On a miss it starts the caller's load
 * task, and that task stores its result back here through put. A single instance exists per
 * application context, and PhotoViewerFragment and ImageLoadTask both reach it through
 * getInstance.
 */
package com.mivorio.dev623845.app687896;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/** The app's one cache of decoded photos, by asset path. */
public class ImageCache {
    private static ImageCache instance;

    private final Context application;

    /**
     * The capacity is one eighth of the heap limit, in bytes, and sizeOf counts each bitmap's
     * bytes. For example, a 256 MB limit gives a 32 MB budget, after which the least recently used
     * photos are evicted.
     */
    private final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String path, BitmapDrawable drawable) {
            return drawable.getBitmap().getByteCount();
        }
    };

    private ImageCache(Context application) {
        this.application = application;
    }

    /** The application's cache: an application started anew gets a new one. */
    public static synchronized ImageCache getInstance(Context context) {
        // The check compares by identity, so a different application context replaces the instance
        // and drops every cached photo.
        if (instance == null || instance.application != context.getApplicationContext())
            instance = new ImageCache(context.getApplicationContext());
        return instance;
    }

    /** Returns the cached drawable, or null after starting the task that loads it. */
    public BitmapDrawable loadDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(path);
        // A miss executes the given task every time, so callers must pass a fresh task on each
        // call; an AsyncTask can run only once.
        if (drawable == null)
            task.execute();
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
