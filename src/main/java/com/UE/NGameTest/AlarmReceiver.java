/*
 * Schedules local notifications through AlarmManager and shows them when an alarm fires.
 * startAlarm packs a title and text into a broadcast aimed back at this receiver, arms a one-shot,
 * daily or weekly alarm, and records the PendingIntent in the static piList. onReceive later turns
 * those extras into a notification that opens MainActivity. clearNotification removes every shown
 * notification, cancels the recorded alarms and empties the list.
 */
package com.UE.NGameTest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

	public static String TAG = "Java_AlarmReseiver";
	/**
	 * Holds each PendingIntent armed by startAlarm in this process; it lives only in memory, so
	 * alarms armed before a process restart are not in it and clearNotification cannot cancel
	 * them.
	 */
	public static List<PendingIntent> piList = new ArrayList<PendingIntent>();

	/**
	 * time is a delay in seconds from now, e.g. 3600 fires one hour later. The method needs
	 * MainActivity.activity to be set, since it supplies the context. repeat wins over weekRepeat
	 * when both are true.
	 */
	@SuppressLint("InlinedApi")
	public static void startAlarm(String name, String title, String label, int time,
			int pi_id, boolean repeat, boolean weekRepeat) {
		Activity context = MainActivity.activity;
		Log.e(TAG, "开始推送");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.SECOND, time); // 单位为秒
		long alarmTime = calendar.getTimeInMillis();
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent onIntent = new Intent(context, AlarmReceiver.class);
		onIntent.putExtra("name", name);
		onIntent.putExtra("title", title);
		onIntent.putExtra("label", label);
		Log.e(TAG, "name:" + name + " title:" + title + " label:" + label);
		onIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		// The broadcast is keyed by pi_id: with FLAG_UPDATE_CURRENT a second call with the same
		// pi_id reuses the PendingIntent with the new extras, and arming it again replaces the
		// earlier alarm.
		PendingIntent pi = PendingIntent.getBroadcast(context, pi_id, onIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		if (repeat) {
			Log.e(TAG, "repeat true;");
			long mill = AlarmManager.INTERVAL_DAY;
			am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, mill, pi);
		} else {
			if (weekRepeat) {
				long mill = AlarmManager.INTERVAL_DAY * 7;
				am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, mill, pi);
			} else {
				am.set(AlarmManager.RTC_WAKEUP, alarmTime, pi);
			}

		}

		piList.add(pi);

		Log.e(TAG, "startrepeating end");
	}

	public static void clearNotification(Context context) {
		Log.e(TAG, "clearNotification!!");
		NotificationManager mNM;
		mNM = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNM.cancelAll();
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		for (PendingIntent pi : piList) {
			am.cancel(pi);
		}
		piList.clear();
	}

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e(TAG, " begin onReceive");
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String CLASS_NAME = "com.UE.NGameTest.MainActivity";
		try {
			// If MainActivity cannot be loaded, the receiver returns without posting anything; the
			// same happens when the ApplicationInfo lookup below fails.
			context.getClassLoader().loadClass(CLASS_NAME);
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo;
		try {
			appInfo = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}

		Bundle b = intent.getExtras();
		// A random id from 1 to 10000 lets several notifications stand side by side; a repeated id
		// replaces the earlier notification.
		int nid = (int) (Math.random() * 10000) + 1;
		Log.e(TAG, "2");
		Intent ndIntent = new Intent(context, MainActivity.class);
		PendingIntent p = PendingIntent.getActivity(context, nid, ndIntent, 0);
		Log.e(TAG, "3");

		Notification.Builder builder = new Notification.Builder(context);
		// 4.定义一个notifition
		Log.e(TAG, "4");
		// The text comes from the label extra and the title from the title extra, that is,
		// startAlarm's label and title arguments.
		builder.setContentText((String) b.get("label"));
		Log.e(TAG, "5");
		builder.setContentTitle((String) b.get("title"));
		builder.setLargeIcon(BitmapFactory.decodeResource(
				context.getResources(), appInfo.icon));
		Log.e(TAG, "6");
		try {
			builder.setSmallIcon(appInfo.icon);
		} catch (Exception e) {
			builder.setSmallIcon(R.drawable.app_banner);
		}
		Log.e(TAG, "7");
		try {
			Log.e(TAG, "推送的声音方法start");
			// The sound is a resource URI naming a numeric resource id in this package; an
			// exception here leaves the notification without that sound.
			Uri uri = Uri.parse("android.resource://com.UE.NGameTest/2131099651");
			builder.setSound(uri);
			Log.e(TAG, "推送的声音方法end");
		} catch (Exception x) {
			x.printStackTrace();
			Log.e(TAG, "推送的声音方法进入异常catch");
		}
		builder.setAutoCancel(true);
		Log.e(TAG, "8");
		builder.setWhen(System.currentTimeMillis());
		Log.e(TAG, "9");
		builder.setContentIntent(p);
		Log.e(TAG, "10");
		builder.setOngoing(false);
		Log.e(TAG, "11");

		nm.notify(nid, builder.build());
		Log.e(TAG, "onReceiver end");
	}
}
