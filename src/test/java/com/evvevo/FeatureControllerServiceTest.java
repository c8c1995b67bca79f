/*
 * Drives FeatureControllerService under Robolectric and checks what it does to the notification
 * manager and to its own foreground state. Each test goes through start(), which calls the public
 * static starter and then creates and starts the service from the intent that call queued, because
 * Robolectric only records started services. The later static calls take only the application
 * context, so the tests assert on the shadow of the instance start() returned.
 */
package com.evvevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import com.evvevo.lux.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.qtproject.qt5.android.bindings.QtActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class FeatureControllerServiceTest {
    /**
     * Both fields come from the same Robolectric application, so channels the service creates are
     * visible through nm.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    private FeatureControllerService start() {
        FeatureControllerService.startFeatureControllerService(app);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(FeatureControllerService.class.getName(), intent.getComponent().getClassName());
        // create() then startCommand(0, 1) run onCreate and onStartCommand with no flags and start
        // id 1; get() returns the live service.
        return Robolectric.buildService(FeatureControllerService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void startCreatesTheAppsChannelOnlyWhenMissing() {
        start();
        NotificationChannel channel = nm.getNotificationChannel("EvveVoNotifications");
        assertEquals("EvveVo-Apps", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());

        // Replacing the channel with one named Other at high importance checks that a second start
        // leaves an existing channel as it is instead of recreating it.
        nm.deleteNotificationChannel("EvveVoNotifications");
        nm.createNotificationChannel(new NotificationChannel("EvveVoNotifications", "Other", NotificationManager.IMPORTANCE_HIGH));
        start();
        assertEquals("Other", nm.getNotificationChannel("EvveVoNotifications").getName());
    }

    @Test
    public void foregroundForAPackageThenStopForeground() {
        ShadowService service = shadowOf(start());
        FeatureControllerService.startForeground(app, "com.evvevo.lux", "T");
        Notification n = service.getLastForegroundNotification();
        // The foreground notification id is the package name's hashCode, so the same package
        // always maps to the same id.
        assertEquals("com.evvevo.lux".hashCode(), service.getLastForegroundNotificationId());
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.drawable.notification_icon, n.getSmallIcon().getResId());
        assertEquals(QtActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Exactly one notification is posted, the foreground one.
        assertEquals(1, shadowOf(nm).size());

        FeatureControllerService.stopForeground(app);
        // Stopping foreground also removes the notification, so the manager ends up empty.
        assertTrue(service.isForegroundStopped());
        assertNull(service.getLastForegroundNotification());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void packageNotInstalledStaysInBackground() {
        ShadowService service = shadowOf(start());
        // An uninstalled package name leaves the service with no foreground notification.
        FeatureControllerService.startForeground(app, "no.such.app", "T");
        assertNull(service.getLastForegroundNotification());
    }

    @Test
    public void taskRemovedStopsTheService() {
        FeatureControllerService service = start();
        // Removing the app's task makes the service stop itself.
        service.onTaskRemoved(new Intent());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
