/*
 * Tests the launcher screen: the section list, the Share and About menu items, and the column
 * count on narrow and wide displays. It also tests that the recycler lets go of its adapter on
 * detach, the feature flags, and the Glide setup. Each test opens a fresh Dashboard000 and drains
 * the main looper before it looks at any views.
 */
package com.mivorio.dev623845.app687896;

import static com.mivorio.dev623845.app687896.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * setup takes the activity through create, start, resume and visible. idle then runs posted
     * work, so the recycler has children to find.
     */
    private Dashboard000 open() {
        Dashboard000 dashboard = Robolectric.buildActivity(Dashboard000.class).setup().get();
        idle();
        return dashboard;
    }

    @Test
    public void tappingGalleryOpensTheGrid() {
        Dashboard000 dashboard = open();
        ((RecyclerView) dashboard.findViewById(R.id.recycler)).getChildAt(0).performClick();
        // Compares full class names; onItemClick builds the name from the package and the array's
        // simple name.
        assertEquals(Gallery109673.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheAppsNameAndStoreLink() {
        Dashboard000 dashboard = open();
        shadowOf(dashboard).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The expected text shows that share_text received the app name and then the package name.
        assertEquals("Take a look at Photo Gallery: https://play.google.com/store/apps/details?id=com.mivorio.dev623845.app687896",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        Dashboard000 dashboard = open();
        shadowOf(dashboard).clickMenuItem(R.id.about);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The version shown is the test package's versionName.
        assertEquals("Photo Gallery version 1.0", message.getText().toString());
    }

    @Test
    public void columnsAdaptOnAWideDisplayOnly() {
        Dashboard000 narrow = open();
        // Robolectric's default display is 320x470, where the width is the shorter side, so the
        // one column passed in is kept.
        assertEquals(1, ((GridLayoutManager) ((RecyclerView) narrow.findViewById(R.id.recycler)).getLayoutManager()).getSpanCount());

        // 640 px wide, 360 px target: one column of 640 is 280 px off, two of 320 only 40 px.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp");
        Dashboard000 wide = open();
        RecyclerView sections = (RecyclerView) wide.findViewById(R.id.recycler);
        assertEquals(2, ((GridLayoutManager) sections.getLayoutManager()).getSpanCount());

        // Leaving and rejoining the window recalculates from the given count, not the adapted one.
        ViewGroup parent = (ViewGroup) sections.getParent();
        // Removing and re-adding the recycler in place detaches it from the window and attaches it
        // again.
        parent.removeView(sections);
        parent.addView(sections);
        assertEquals(2, ((GridLayoutManager) sections.getLayoutManager()).getSpanCount());
    }

    @Test
    public void recyclerDropsItsAdapterWhenItLeavesTheWindow() {
        RecyclerView sections = (RecyclerView) open().findViewById(R.id.recycler);
        // Asserting this first shows that the null below comes from the removal.
        assertNotNull(sections.getAdapter());
        ((ViewGroup) sections.getParent()).removeView(sections);
        assertNull(sections.getAdapter());
    }

    @Test
    public void onlyTheFeatureThatNeedsNoUnlockIsEnabled() {
        MivorioActivity.FeatureFlags flags = new MivorioActivity.FeatureFlags();
        assertTrue(flags.isEnabled(RuntimeEnvironment.getApplication(), "none"));
        // Any key other than "none" is off, whatever context is passed.
        assertFalse(flags.isEnabled(RuntimeEnvironment.getApplication(), "premium"));
    }

    @Test
    public void glideModuleRegisteredInTheManifestDecodesAsArgb8888() throws Exception {
        // Glide reads its modules from the manifest; it keeps the format it was built with to itself.
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // Reflection reaches the non-public getter. If Glide renamed it, this test would fail with
        // NoSuchMethodException.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(glide));
    }
}
