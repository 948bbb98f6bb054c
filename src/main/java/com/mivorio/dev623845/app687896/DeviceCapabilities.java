/*
 * Builds the chooser that shares the app's own listing, and reports whether the device can take a
 * wallpaper.
 */
package com.mivorio.dev623845.app687896;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;

public final class DeviceCapabilities {
    /** A chooser sending one line that names the app, with a link to its store page. */
    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // share_text receives the app name and then the package name; the dashboard test shows the
        // full sentence this produces.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text, context.getString(R.string.app_name), context.getPackageName()));
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }

    public static boolean isWallpaperUnsupported() {
        // This uses the application instance, so MivorioApplication.onCreate must already have
        // run.
        return !WallpaperManager.getInstance(MivorioApplication.getInstance()).isWallpaperSupported();
    }
}
