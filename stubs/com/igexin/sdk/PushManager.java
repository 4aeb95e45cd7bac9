/*
 * Stand-in for the push service's PushManager, a push service that is not rebuilt here:
 * initialize records and logs that push started for the given context.
 */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private Context context;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> serviceClass) {
        this.context = context.getApplicationContext();
        Log.i("PushManager", "push started for " + this.context.getPackageName());
    }
}
