/*
 * Application class built on SQApplication: it installs MultiDex while the base context is
 * attached, then starts Bugly crash reporting once the base onCreate has run.
 */
package com.UE.NGameTest;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.sqwan.msdk.SQApplication;
import com.tencent.bugly.crashreport.CrashReport;

public class MyApplication extends SQApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		Log.e("Application::",
				"Application中执行完Crash 的初始化！！！》》");
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
}
