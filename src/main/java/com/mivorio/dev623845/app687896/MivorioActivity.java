/*
 * Defines the hooks every screen answers, plus the setup order that uses them. setupActivity first
 * checks isFeatureEnabled. It applies the detail theme only on detail screens, then calls
 * setupContentView and sets the title from getActivityTitle. Subclasses must supply the section
 * classes, type, title and content; the other hooks have defaults.
 */
package com.mivorio.dev623845.app687896;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen. A screen calls setupActivity() after super.onCreate; the hooks below tell
 * it what to show.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    /** The unlock state of features. This app sells no unlock: only the key "none" is enabled. */
    public static class FeatureFlags {
        public boolean isEnabled(Context context, String key) {
            // The context is not used; only the key decides, so "premium" or any other key gives
            // false.
            return "none".equals(key);
        }
    }

    protected boolean isMainActivity() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected int getDetailTheme() {
        return R.style.DetailOverrides_UnpinnedWithBackgroundImage;
    }

    public abstract String[] getActivityClasses();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    protected boolean isFeatureEnabled() {
        return true;
    }

    public void refreshAds() {
    }

    protected abstract void setupContentView();

    /** Closes a screen whose feature is locked; otherwise sets its theme, content and title. */
    protected void setupActivity() {
        if (!isFeatureEnabled()) {
            finish();
            // Returns at once, so a locked screen gets no content view and no title.
            return;
        }
        // The theme is set before setupContentView, so the views it inflates pick up the detail
        // theme's attributes.
        if (isDetailActivity())
            setTheme(getDetailTheme());
        setupContentView();
        setTitle(getActivityTitle());
    }
}
