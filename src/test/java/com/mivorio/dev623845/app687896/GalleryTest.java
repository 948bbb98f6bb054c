/*
 * Checks the photo grid screen and the content provider that serves its assets for sharing. Each
 * test opens a fresh Gallery109673 and idles. The thumbnail test waits for background decoding,
 * and the tap test reads the index in the started intent. The share tests follow the context
 * menu's chooser to a content Uri, then read it back through the resolver to compare its metadata
 * and bytes with the asset. An unknown path must fail to open and report no size column.
 */
package com.mivorio.dev623845.app687896;

import static com.mivorio.dev623845.app687896.TestSupport.contextMenu;
import static com.mivorio.dev623845.app687896.TestSupport.idle;
import static com.mivorio.dev623845.app687896.TestSupport.items;
import static com.mivorio.dev623845.app687896.TestSupport.photo;
import static com.mivorio.dev623845.app687896.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * The provider's base Uri; the asset path is appended after the final slash.
     */
    private static final String PROVIDER = "content://com.mivorio.dev623845.app687896.provider.FileAssetProvider/";

    private Gallery109673 activity;
    private RecyclerView grid;

    @Before
    public void openGrid() {
        activity = Robolectric.buildActivity(Gallery109673.class).setup().get();
        idle();
        grid = (RecyclerView) activity.findViewById(R.id.recycler);
    }

    @Test
    public void gridShowsEachPhotoInTheColumnsComputedForTheDisplay() throws Exception {
        // 320x470 px: columns start at 106 px, and 320 / 106 rounds up to 4.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Three photos, all on screen at once on the default display.
        assertEquals(3, grid.getChildCount());
        for (int k = 0; k < 3; k++) {
            ImageView thumbnail = (ImageView) grid.getChildAt(k).findViewById(R.id.thumbnail);
            // Thumbnails decode off the main thread, so the test polls instead of idling once.
            waitUntil(() -> thumbnail.getDrawable() != null);
            // getPixel throws unless the decoded bitmap is at least 121 px in each direction.
            int pixel = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(120, 120);
            int[] channels = { Color.red(pixel), Color.green(pixel), Color.blue(pixel) };
            // Photo k is red, green, blue in turn: its channel k is the strongest.
            assertEquals(channels[k], Math.max(channels[0], Math.max(channels[1], channels[2])));
        }
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto() {
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery109673_Content.class.getName(), started.getComponent().getClassName());
        // The viewer receives the tapped position under "index_position", here 2 for the third
        // photo.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void shareFromTheContextMenuSendsAStreamThatTheProviderServes() throws Exception {
        // The second cell, which the expected Uri shows to be green_square.jpg.
        AlertDialog menu = contextMenu(grid.getChildAt(1));
        assertEquals("Set as wallpaper,Share", items(menu));
        // Item 1 is the second entry, "Share".
        shadowOf(menu).clickOnItem(1);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri path is the asset path itself: the activity's folder, the gallery folder, then
        // the file name.
        assertEquals(PROVIDER + "Gallery109673/gallery_687896_623845_109673/green_square.jpg", stream.toString());

        byte[] bytes = photo("green_square.jpg");
        ContentResolver resolver = activity.getContentResolver();
        // The provider's single row must report the file name, the asset's exact byte length and
        // the JPEG type.
        try (Cursor cursor = resolver.query(stream, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("green_square.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        }
        try (InputStream in = resolver.openAssetFileDescriptor(stream, "r").createInputStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        try (InputStream in = resolver.openTypedAssetFileDescriptor(stream, "image/*", null).createInputStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void providerRefusesAnUnknownPathAndLeavesItsSizeOut() throws Exception {
        Uri missing = Uri.parse(PROVIDER + "Gallery109673/missing.jpg");
        ContentResolver resolver = activity.getContentResolver();
        FileNotFoundException refused = assertThrows(FileNotFoundException.class, () -> resolver.openAssetFileDescriptor(missing, "r"));
        // The message names the Uri, in the form the resolver reports when a file can't be opened.
        assertEquals("Unable to open file " + missing, refused.getMessage());
        assertThrows(FileNotFoundException.class, () -> resolver.openTypedAssetFileDescriptor(missing, "image/*", null));
        // A query on an unknown path still returns a cursor, but without the SIZE column, so
        // getColumnIndex gives -1.
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            assertEquals(-1, cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
        }
    }
}
