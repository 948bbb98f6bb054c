/* Stand-in for the ad network: there is none, so each ad layout stays empty and hidden. */
package com.mivorio.dev623845.app687896;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {
    public static void showContentAd(Activity activity, LinearLayout layout) {
        load(activity, layout, AdConfig.Placement.CONTENT);
    }

    public static void onActivityCreated() {
    }

    public static void loadAds(Activity activity, LinearLayout layout) {
        load(activity, layout, AdConfig.Placement.CONTENT);
    }

    public static void load(Activity activity, LinearLayout layout, AdConfig.Placement placement) {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }
}
