/*
 * Stand-in for the account SDK's DisplayUtil: the screen size in pixels from the display metrics.
 */
package com.sy37sdk.utils;

import android.content.Context;

public class DisplayUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
