/*
 * Handles the menu's About item and finds where the current screen sits in the section list. For
 * About, it reads the installed version name and formats it with the app name into about_message.
 * It then shows the result in a dialog with a single OK button. getStartIndex matches the
 * context's simple class name against a string array resource.
 */
package com.mivorio.dev623845.app687896;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.MenuItem;

import java.util.Arrays;

public final class AppInfo {
    /** Shows the About dialog for the About item; returns whether the item was handled. */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() != R.id.about)
            return false;
        String version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the version is left empty, so the dialog still opens
            // but shows no number.
            version = "";
        }
        // With the test resources this reads "Photo Gallery version 1.0".
        String message = activity.getString(R.string.about_message, activity.getString(R.string.app_name), version);
        new android.support.v7.app.AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).create().show();
        return true;
    }

    /** The position of the context's activity class in activity_000_classes, -1 when absent. */
    public static int getStartIndex(Context context) {
        String[] classNames = context.getResources().getStringArray(R.array.activity_000_classes);
        // The match uses simple names only, so the array must hold names without the package. Any
        // other context class gives -1.
        return Arrays.asList(classNames).indexOf(context.getClass().getSimpleName());
    }
}
