/*
 * Static helpers that native code calls with a Context: holding a Wi-Fi multicast lock, checking,
 * launching or installing other apps, and posting notifications. The multicast lock lives in one
 * static field shared by every caller; it is created on the first acquire and reused afterwards,
 * so release depends on an earlier acquire. Notifications use this app's own launch intent and a
 * drawable named notification_icon.
 */
package com.evvevo;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

public class JniUtils {
	private static final String LOG_TAG = "EvveVo";
	public static final String NOTIFICATION_CHANNEL_ID_ALL = "EvveVoNotifications";

	/**
	 * A single lock for the whole process. WifiManager multicast locks are reference counted by
	 * default, so each acquire needs a matching release before multicast is dropped.
	 */
	private static WifiManager.MulticastLock multicastLock = null;
	public static void acquire(Context currentActivity) {
		Log.d(LOG_TAG, ">>>acquire2 ");
		if (multicastLock == null) {
			WifiManager wifi = (WifiManager)currentActivity.getSystemService(Context.WIFI_SERVICE);
			multicastLock = wifi.createMulticastLock(LOG_TAG);
		}
		multicastLock.acquire();
		Log.d(LOG_TAG, "<<<acquire2 Multicast lock: " + multicastLock.toString());
	}

	/**
	 * Call only after acquire, since multicastLock stays null until then.
	 */
	public static synchronized void release(Context currentActivity) {
		Log.d(LOG_TAG, ">>>release2");
		multicastLock.release();
		Log.d(LOG_TAG, "<<<release2");
	}

	private static boolean isAppInstalled(Context currentActivity, String packageName)
	{
		PackageManager pm = currentActivity.getPackageManager();
		boolean app_installed = false;
		try
		{
			// Only whether the lookup throws matters; the returned PackageInfo is ignored.
			pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	} 

	public static boolean openApp(Context currentActivity, String packageName) {
		PackageManager manager = currentActivity.getPackageManager();
		// This is null when the package is not installed or has no launcher activity, and the
		// method then returns false without starting anything.
		Intent i = manager.getLaunchIntentForPackage(packageName);
		if (i != null)
		{
			currentActivity.startActivity(i);
			return true;
		}
		return false;
	}

	public static void installApp(Context currentActivity, String packageName, String lowerAppName)
	{
		try {
			currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName
					   					+ "&utm_source=" + lowerAppName)));
		} catch (ActivityNotFoundException anfe) {
			currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName
					   					+ "&utm_source=" + lowerAppName)));
		}
	}

    @SuppressLint("NewApi")
	public static void showNotification(Context currentActivity, String title, String text, int id) {
		try {
			NotificationManager notificationManager = (NotificationManager) currentActivity.getSystemService(
					Context.NOTIFICATION_SERVICE
			);
			// Channels exist only from Android O, so older versions skip this step.
			if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.O) {
				NotificationChannel channel = notificationManager.getNotificationChannel(
						NOTIFICATION_CHANNEL_ID_ALL
				);
				// Created only if missing. FeatureControllerService creates the same ID with
				// this importance under another name, and whichever runs first names it.
				if (channel == null)
					notificationManager.createNotificationChannel(
							new NotificationChannel(NOTIFICATION_CHANNEL_ID_ALL, "EvveVo-Info", NotificationManager.IMPORTANCE_DEFAULT)
					);
			}

			PackageManager pm = currentActivity.getPackageManager();
			String packageName = currentActivity.getApplicationContext().getPackageName();
			// Need to get R.drawable.[some name]
			Resources resources = pm.getResourcesForApplication(packageName);
			// This is 0 when the app has no drawable of that name.
			int resource_id = resources.getIdentifier("notification_icon", "drawable", packageName);

			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				builder = new Notification.Builder(currentActivity, NOTIFICATION_CHANNEL_ID_ALL);
			} else {
				//noinspection deprecation
				builder = new Notification.Builder(currentActivity);
			}

			// Auto-cancel removes the notification once it is tapped.
			builder.setSmallIcon(resource_id).setContentTitle(title).setContentText(text).setAutoCancel(true);

			Intent notificationIntent = pm.getLaunchIntentForPackage(packageName);
			// With SINGLE_TOP, an activity already on top is reused rather than stacked again.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
			// PendingIntent, which is refreshed on each call.
			PendingIntent contentIntent = PendingIntent.getActivity(currentActivity, 0,
																	notificationIntent,
																	PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(contentIntent);
			// Reusing an id replaces the earlier notification with that id.
			notificationManager.notify(id, builder.build());
		}
		catch(Exception e) {
			// Any failure is only printed, and no notification is shown.
			e.printStackTrace();
		}
	}
}
