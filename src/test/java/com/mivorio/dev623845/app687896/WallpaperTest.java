/*
 * Drives the set-as-wallpaper action through Robolectric from two entry points, a context-menu
 * item on a grid cell of Gallery109673 and an options-menu item in Gallery109673_Content. It then
 * checks what follows: a storage permission request, a copy of the photo in a Pictures subfolder,
 * the Set-as chooser carrying a media-store uri, the system picker, or a direct wallpaper change.
 * Each helper builds a fresh activity, runs pending work with idle, and then fires the menu item.
 * The assertions read what the shadows recorded: started intents, permission requests, dialogs and
 * toasts.
 */
package com.mivorio.dev623845.app687896;

import static com.mivorio.dev623845.app687896.TestSupport.contextMenu;
import static com.mivorio.dev623845.app687896.TestSupport.idle;
import static com.mivorio.dev623845.app687896.TestSupport.items;
import static com.mivorio.dev623845.app687896.TestSupport.photo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * A single-element array that serves both the grants and the comparisons with requested
     * permissions, so its contents and order must match what the activities ask for.
     */
    private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    private final Application app = RuntimeEnvironment.getApplication();
    private File folder;

    @Before
    public void holdTheMediaStore() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Silver Wallpapers");
    }

    private Gallery109673 chooseWallpaperInGrid(int position) {
        // setup() takes the activity through create, start and resume, and idle then lets queued
        // work finish before the recycler's children are read.
        Gallery109673 grid = Robolectric.buildActivity(Gallery109673.class).setup().get();
        idle();
        RecyclerView cells = (RecyclerView) grid.findViewById(R.id.recycler);
        // The position indexes the laid-out child views, and item 0 of that cell's context menu is
        // the wallpaper action these tests rely on.
        shadowOf(contextMenu(cells.getChildAt(position))).clickOnItem(0);
        return grid;
    }

    private Gallery109673_Content chooseWallpaperInViewer(int position) {
        // The "index_position" extra chooses which photo the viewer opens.
        Intent intent = new Intent(app, Gallery109673_Content.class).putExtra("index_position", position);
        Gallery109673_Content viewer = Robolectric.buildActivity(Gallery109673_Content.class, intent).setup().get();
        idle();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        return viewer;
    }

    private static void assertSetAsChooser(Activity activity, String mediaUri) {
        // The chooser wraps the real request, so the ATTACH_DATA intent is taken from
        // EXTRA_INTENT, and its data string and type must match exactly.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(mediaUri, attach.getDataString());
        assertEquals("image/*", attach.getType());
    }

    @Test
    public void gridAsksForStorageThenExportsThePhotoAndOffersSetAs() throws Exception {
        Gallery109673 grid = chooseWallpaperInGrid(0);
        // Without the permission, the first click only asks for it and exports nothing yet.
        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Robolectric also queues the permission request as a started activity, so it is taken off
        // here and the chooser is the next intent read later.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(grid).getNextStartedActivity().getAction());
        // This passes whether the folder is missing or empty.
        assertFalse(folder.exists() && folder.list().length > 0);

        shadowOf(app).grantPermissions(STORAGE);
        // Both steps are needed: the shadow grant makes later permission checks succeed, and the
        // callback with request code 2 resumes the export the click deferred.
        grid.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_GRANTED });
        assertArrayEquals(photo("red_circle.jpg"), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        assertSetAsChooser(grid, "content://media/external/images/media/1");

        // Granted now, so the next photo goes at once, beside the first.
        chooseWallpaperInGrid(1);
        assertArrayEquals(photo("green_square.jpg"), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
    }

    @Test
    public void viewerExplainsBeforeAskingAndDoesNothingWhenDenied() throws Exception {
        // With the rationale flag on, the viewer explains itself in a dialog and requests nothing
        // until the dialog is accepted.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery109673_Content viewer = chooseWallpaperInViewer(1);
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request), ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(viewer).getLastRequestedPermission());

        // Accepting the dialog issues the request, and idle lets the work queued by the click run.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(viewer).getNextStartedActivity().getAction());
        // A denial must start nothing and write no file.
        viewer.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_DENIED });
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertFalse(new File(folder, "wallpaper.jpg").exists());
    }

    @Test
    public void withoutAChooserTheFallbackOpensOrTheWallpaperIsSetDirectly() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With checkActivities on, starting an intent that nothing resolves throws, so the chooser
        // cannot open and the viewer has to take another path.
        shadowOf(app).checkActivities(true);

        // No picker either: the viewer sets the photo itself and confirms when Android reports it.
        chooseWallpaperInViewer(2);
        // The direct path shows only as the bitmap the shadow WallpaperManager stores for
        // FLAG_SYSTEM.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The confirmation toast waits for this broadcast, so the test sends it itself.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // With the system's picker: the grid opens it.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        // Once something resolves ACTION_SET_WALLPAPER, the grid starts the picker; the permission
        // is already granted, so no request intent is queued ahead of it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Gallery109673 grid = chooseWallpaperInGrid(0);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(grid).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutWallpaperSupportTheViewerOffersNoWallpaperItem() {
        // Turned off before the activity is built, because the options menu is created during
        // setup.
        shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
        Intent intent = new Intent(app, Gallery109673_Content.class).putExtra("index_position", 0);
        Gallery109673_Content viewer = Robolectric.buildActivity(Gallery109673_Content.class, intent).setup().get();
        idle();
        assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        // The fragment for page 0 is taken from the adapter, and its photo's context menu must
        // hold exactly the one title Share.
        assertEquals("Share", items(contextMenu(((android.support.v4.app.Fragment) viewer.adapter.instantiateItem(viewer.pager, 0)).getView().findViewById(R.id.photo))));
    }
}
