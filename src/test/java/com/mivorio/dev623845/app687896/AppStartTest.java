/*
 * Starts the app the way the device's launcher would, then checks its first screen. It registers
 * MediaStoreStandIn for the "media" authority and reads the launch intent from the package
 * manager. So the test follows whichever activity the manifest marks as the launcher. It runs that
 * activity through setup, drains the main looper, draws the window into a bitmap saved as a PNG,
 * and expects the first section to read "Gallery".
 */
package com.mivorio.dev623845.app687896;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start: the launcher activity that the manifest names, started as the device would,
 * its first screen saved to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void launcherShowsTheDashboard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registered before the activity is built, so anything it queries under "media" is
        // answered by MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass fails straight away if the manifest's launcher is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs posted work, such as layout passes, before the window is measured and drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The window must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode on the class is what makes this draw real pixels.
        screen.draw(new Canvas(bitmap));
        // The target directory must exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        RecyclerView sections = (RecyclerView) activity.findViewById(R.id.recycler);
        // Child 0 is the first visible row, which onBindViewHolder filled from
        // activity_000_titles.
        assertEquals("Gallery", ((TextView) sections.getChildAt(0)).getText().toString());
    }
}
