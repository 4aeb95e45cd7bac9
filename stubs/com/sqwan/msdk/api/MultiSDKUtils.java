/*
 * Stand-in for the account SDK's MultiSDKUtils: only the orientation check the game calls.
 */
package com.sqwan.msdk.api;

import android.content.Context;
import android.content.res.Configuration;

public class MultiSDKUtils {
    public static boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }
}
