/*
 * Abstract base for dashboard screens, where each subclass decides whether the action bar is
 * hidden and whether a content ad is shown. When the bar stays visible, onCreate finds this
 * activity's position in getActivityClasses() by matching package-qualified class names, then
 * places the optional ad and notifies AdLoader. The options menu adds a share action that is
 * always shown. A selected item goes to the share intent first, then to AppInfo, and only then to
 * the superclass. onDestroy drops the image view's drawables.
 */
package com.mivorio.dev623845.app687896;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * -1 means not yet computed, or this class is not in the list; onCreate fills it only when the
     * action bar is not hidden.
     */
    int activityIndex = -1;
    private ImageView imageView;

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowContentAd();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
                actionBar.hide();
        } else if (activityIndex == -1) {
            // Look for this class in the list of class names to compute the index of this activity
            String[] classNames = getActivityClasses();
            String thisClassName = getClass().getName();
            String packageName = getPackageName();
            int classNameCount = classNames.length;
            int i;
            // On a match, i stops at that position; e.g. with list {"A", "B"} and class
            // packageName + ".B", i ends as 1. With no match, i reaches classNameCount and is
            // reset to -1 below.
            for (i = 0; i < classNameCount; ++i) {
                if (thisClassName.equals(packageName + '.' + classNames[i]))
                    break;
            }
            // If we didn't find it in the list, set the index to -1
            if (i >= classNameCount) i = -1;
            activityIndex = i;
        }

        // This runs whether or not the action bar was hidden; the ad goes into the contentAdLayout
        // view of the current content.
        if (shouldShowContentAd()) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
            AdLoader.showContentAd(this, layout);
        }
        // AdLoader is told of every creation, whether or not an ad was shown.
        AdLoader.onActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null)
            inflater.inflate(R.menu.dashboard_options_menu, menu);

        // The share item is added in code after the menu resource is inflated;
        // onOptionsItemSelected handles it by its id.
        MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the foreground and background drawables and the field lets the images be
        // released after the activity is destroyed.
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
            imageView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.share) {
            startActivity(DeviceCapabilities.createShareIntent(this));
            return true;
        }
        // The share item is checked before AppInfo, so AppInfo never sees it.
        if (AppInfo.handleOptionsItem(this, item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
