/*
 * Tests the full-screen photo viewer: opening at an index, the captions toggle across held pages
 * and across recreation, page changes, and sharing from both menus. The controller field keeps the
 * ActivityController so that a test can recreate the activity. page() gets a position's fragment
 * through the pager adapter's instantiateItem and reads its view.
 */
package com.mivorio.dev623845.app687896;

import static com.mivorio.dev623845.app687896.TestSupport.contextMenu;
import static com.mivorio.dev623845.app687896.TestSupport.idle;
import static com.mivorio.dev623845.app687896.TestSupport.items;
import static com.mivorio.dev623845.app687896.TestSupport.photo;
import static com.mivorio.dev623845.app687896.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * Kept so a test can recreate the same activity and then fetch the new instance.
     */
    private ActivityController<Gallery109673_Content> controller;

    private Gallery109673_Content open(int index) {
        // index_position chooses the first page shown, just as the grid passes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery109673_Content.class).putExtra("index_position", index);
        controller = Robolectric.buildActivity(Gallery109673_Content.class, intent).setup();
        idle();
        return controller.get();
    }

    /** The view of a page that the pager holds. */
    private static View page(Gallery109673_Content viewer, int position) {
        // Reads viewer.adapter and viewer.pager directly, so those fields must be visible within
        // the package.
        return ((Fragment) viewer.adapter.instantiateItem(viewer.pager, position)).getView();
    }

    private static int captions(Gallery109673_Content viewer, int position) {
        // Returns View.VISIBLE or View.GONE for the page's captions block.
        return page(viewer, position).findViewById(R.id.captions).getVisibility();
    }

    @Test
    public void opensAtTheGivenPhotoWithItsTitleAndCaption() throws Exception {
        Gallery109673_Content viewer = open(1);
        // Index 1 opens the second photo, the green square.
        assertEquals(1, viewer.pager.getCurrentItem());
        View page = page(viewer, 1);
        assertEquals("Green square", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A green square on white.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertEquals(View.VISIBLE, captions(viewer, 1));
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // Waits for the background decode, and fails after about 5 s if it never arrives.
        waitUntil(() -> photo.getDrawable() != null);
    }

    @Test
    public void captionsMenuHidesAndShowsThemOnTheHeldPagesAndSurvivesRecreation() {
        Gallery109673_Content viewer = open(0);
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, captions(viewer, 0));
        // The pager holds page 1 next to page 0, so the toggle must reach it too.
        assertEquals(View.GONE, captions(viewer, 1));

        // Recreating rebuilds the activity and its pages from saved state. The pages keep only
        // their arguments, and those carry the captions flag.
        controller.recreate();
        idle();
        viewer = controller.get();
        assertEquals(View.GONE, captions(viewer, 0));

        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captions(viewer, 0));
        assertEquals(View.VISIBLE, captions(viewer, 1));
    }

    @Test
    public void movingToAnotherPageKeepsTheCaptionsInStep() {
        Gallery109673_Content viewer = open(0);
        shadowOf(viewer).clickMenuItem(R.id.captions);
        // From page 0, the pager holds only pages 0 and 1 by default. So page 2 is built after the
        // toggle and must take the hidden state.
        viewer.pager.setCurrentItem(2);
        idle();
        assertEquals(View.GONE, captions(viewer, 2));
        // Page 1 stays held next to page 2 and remains hidden.
        assertEquals(View.GONE, captions(viewer, 1));
    }

    @Test
    public void shareFromTheMenuAndTheContextMenuSendsThePhotosBytes() throws Exception {
        Gallery109673_Content viewer = open(2);
        // Page 2 is blue_triangle.jpg.
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertSharesPhoto(viewer, "blue_triangle.jpg");

        AlertDialog menu = contextMenu(page(viewer, 2).findViewById(R.id.photo));
        assertEquals("Set as wallpaper,Share", items(menu));
        shadowOf(menu).clickOnItem(1);
        assertSharesPhoto(viewer, "blue_triangle.jpg");

        // When the photo can't be copied for sharing, the menu starts nothing.
        File files = viewer.getFilesDir();
        for (File file : files.listFiles())
            file.delete();
        // Replaces the files directory with a plain file of the same name, so nothing can be
        // written under it.
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(viewer).clickMenuItem(R.id.share);
        // No chooser was started, so no started intent is pending.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    private static void assertSharesPhoto(Gallery109673_Content viewer, String name) throws Exception {
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        // This authority differs from the grid's FileAssetProvider. The viewer shares a copy,
        // which is why breaking the files directory stops the share.
        assertTrue(stream.toString().startsWith("content://com.mivorio.dev623845.app687896.provider/"));
        // Read through the resolver, the shared content must equal the asset's bytes exactly.
        try (InputStream in = viewer.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(photo(name), in.readAllBytes());
        }
    }
}
