/*
 * Chooses between the "Set as" chooser and the system wallpaper picker, and opens the picker. Both
 * isChooserPreferred and show simply pass through to the other method.
 */
package com.mivorio.dev623845.app687896;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/** The system's wallpaper picker, for when the "Set as" chooser can't be used. */
public final class WallpaperFallback {
    /** Whether this Android version has the "Set as" chooser. */
    public static boolean isChooserSupported() {
        // GINGERBREAD is API 9, so any device at that level or above counts as having the chooser.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isChooserPreferred() {
        return isChooserSupported();
    }

    /** Whether the system's wallpaper picker resolves. */
    public static boolean isAvailable() {
        // This uses the application's package manager, so MivorioApplication must already be
        // created. It gives false when no activity handles ACTION_SET_WALLPAPER.
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    /** Opens the system's wallpaper picker. */
    public static void start(Activity activity) {
        // There is no resolve check here; startActivity throws ActivityNotFoundException if
        // nothing handles the intent, so check isAvailable first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void show(Activity activity) {
        start(activity);
    }
}
