package com.evvevo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import org.qtproject.qt5.android.bindings.QtService;

/**
 * Qt-backed service that can be put in the foreground for a given app package. The static helpers
 * reach the running instance through theService.
 */
public class FeatureControllerService extends QtService  {
    private static final String TAG = "EvveVo";

    public static void startFeatureControllerService(Context c) {
        Log.i(TAG, "FeatureControllerService2.startFeatureControllerService");
        c.startService(new Intent(c, FeatureControllerService.class));
    }

    public static final String NOTIFICATION_CHANNEL_ID_ALL = "EvveVoNotifications";

    private void createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(
            Context.NOTIFICATION_SERVICE
        );
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(
            NOTIFICATION_CHANNEL_ID_ALL
        );
        // An existing channel is left as it is. JniUtils uses the same ID and importance with
        // another name, so whichever side creates it first names it.
        if (notificationChannel != null) {
            return;
        }

        notificationManager.createNotificationChannel(
            new NotificationChannel(NOTIFICATION_CHANNEL_ID_ALL, "EvveVo-Apps", NotificationManager.IMPORTANCE_DEFAULT)
        );
    }

    /**
     * Set only in onCreate, so the service must be created before the static helpers run.
     * Otherwise stopForeground throws, and startForeground only prints the error.
     */
    private static FeatureControllerService theService = null;

    public static void startForeground(Context c, String packageName, String title) {
        Log.i(TAG, "FeatureControllerService2.startForeground ");
        Log.i(TAG, "FeatureControllerService2.startForeground " + packageName);
        Log.i(TAG, "FeatureControllerService2.startForeground " + title);
        try {
            // The icon and launch intent are taken from the given app package
            PackageManager packageManager = c.getPackageManager();
            // Throws NameNotFoundException when the package is not installed. The catch below then leaves
            // the service in the background.
            Resources resources = packageManager.getResourcesForApplication(packageName);
            // The icon is looked up by name in the package's own resources, so that package must ship a
            // drawable named notification_icon.
            int smallIconId = resources.getIdentifier("notification_icon", "drawable", packageName);
            Intent notificationIntent = packageManager.getLaunchIntentForPackage(packageName);
            PendingIntent contentIntent = PendingIntent.getActivity(c, 0, notificationIntent, 0);
            Log.i(TAG, "FeatureControllerService2.onStartCommand " + smallIconId);

            Notification.Builder builder;
            // From O onward the channel must already exist. onStartCommand creates it, so the
            // service has to be started before this is called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(c , NOTIFICATION_CHANNEL_ID_ALL);
            } else {
                //noinspection deprecation
                builder = new Notification.Builder(c);
            }
            Notification notification = builder.setOngoing(true).setContentTitle(title)
                    .setSmallIcon(smallIconId)
                    .setContentIntent(contentIntent).build();
            // The id is derived from the package name, so repeated calls for the same package replace
            // the same foreground notification.
            theService.startForeground(packageName.hashCode(), notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopForeground(Context c) {
        Log.i(TAG, "FeatureControllerService2.stopForeground");
        // Passing true also removes the ongoing notification.
        theService.stopForeground(true);
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "FeatureControllerService2.onCreate");
        // Stored before super.onCreate so the static helpers can reach this instance.
        theService = this;
        super.onCreate();
    }

     @Override
    public void onDestroy() {
        Log.i(TAG, "FeatureControllerService2.onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.i(TAG, "FeatureControllerService2.onStartCommand " + intent);

        // Notification channels exist only from O onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onLowMemory() {
       Log.i(TAG, "FeatureControllerService2.onLowMemory ");
    }
   
    @Override
    public void onTrimMemory(int level) {
       Log.i(TAG, "FeatureControllerService2.onTrimMemory ");
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        Log.i(TAG, "FeatureControllerService2.onTaskRemoved ");
        // Ends the service when the user removes the app's task.
        stopSelf();
    }
}
