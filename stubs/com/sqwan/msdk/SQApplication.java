/*
 * Stand-in for the account SDK's Application base class, which is not rebuilt here: it only
 * logs that the SDK's application part has started.
 */
package com.sqwan.msdk;

import android.app.Application;
import android.util.Log;

public class SQApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("SQwanCore", "SQApplication onCreate");
    }
}
