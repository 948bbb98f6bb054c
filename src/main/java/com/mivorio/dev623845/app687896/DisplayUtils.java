/*
 * Sizes grids from the display: the target width is the shorter side, and columns adapt only when
 * the width is larger than that.
 */
package com.mivorio.dev623845.app687896;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayUtils {
    /** The display's shorter side in px. */
    public static int getTargetGridWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /** True when the display is wider than its shorter side, that is in landscape. */
    public static boolean shouldAdaptColumns(Context context) {
        // On a 640x360 px display, 640 > 360, so the result is true. In portrait, or on a square
        // display, the width is the minimum, so the result is false.
        return context.getResources().getDisplayMetrics().widthPixels > getTargetGridWidth(context);
    }
}
