/*
 * Sets up the launcher screen by answering its base class's hooks. The action bar stays visible, a
 * content ad is shown, and the screen counts as the main activity. Its sections come from the
 * activity_000_classes array and its title is the app name.
 */
package com.mivorio.dev623845.app687896;

/** The launcher: the app's sections. */
public class Dashboard000 extends DashboardActivity {
    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowContentAd() {
        return true;
    }

    @Override
    protected boolean isMainActivity() {
        return true;
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityType() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }
}
