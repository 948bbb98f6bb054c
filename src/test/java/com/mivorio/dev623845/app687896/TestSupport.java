/*
 * Helpers shared by the Robolectric tests. They drain the main looper, poll for work that ends on
 * a background thread, read a gallery asset's bytes, and open a view's context menu and list its
 * entries.
 */
package com.mivorio.dev623845.app687896;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

final class TestSupport {
    static void idle() {
        // Runs every task queued on the paused main looper, including results posted back from
        // background threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that ends on another thread. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of a 20 ms sleep, about 5 s in all. Each round ends with idle, so
        // results posted to the main thread get delivered.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    static byte[] photo(String name) throws IOException {
        // Reads the same asset folder the gallery shows, so the tests compare against exactly the
        // bytes that are shipped.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Gallery109673/gallery_687896_623845_109673/" + name)) {
            return in.readAllBytes();
        }
    }

    /** Long-presses the view and returns the context menu that Android shows for it. */
    static AlertDialog contextMenu(View view) {
        // False means nothing handled the long press, for example when no context menu is
        // registered.
        assertTrue(view.performLongClick());
        idle();
        // The most recent dialog Robolectric recorded is the menu that the long press opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The menu entries' titles, joined by commas. */
    static String items(AlertDialog menu) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            // Each item's toString supplies its title, giving for example "Set as
            // wallpaper,Share".
            titles.append(i == 0 ? "" : ",").append(menu.getListView().getAdapter().getItem(i));
        }
        return titles.toString();
    }
}
