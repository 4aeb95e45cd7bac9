/*
 * Stand-in for the push service's PushManager, a push service that is not rebuilt here:
 * initialize logs that push started for the given context's app.
 */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> serviceClass) {
        Log.i("PushManager", "push started for " + context.getPackageName());
    }
}
