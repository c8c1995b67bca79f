/*
 * Robolectric tests for the static helpers in JniUtils, each run against a QtActivity built for
 * the test. The tests cover multicast lock counting, package lookup and launch, Play Store
 * fallback and notification posting. Private members are reached by reflection, so their names and
 * signatures must match JniUtils exactly. Effects are read back through the shadows of the package
 * manager, the activity and the notification manager.
 */
package com.evvevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.evvevo.lux.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.qtproject.qt5.android.bindings.QtActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JniUtilsTest.ShadowLock.class)
public class JniUtilsTest {
    /** Robolectric's MulticastLock has no binder, so its own toString, which acquire logs, throws here. */
    @Implements(WifiManager.MulticastLock.class)
    public static class ShadowLock extends ShadowWifiManager.ShadowMulticastLock {
        @Implementation
        public String toString() {
            return "MulticastLock";
        }
    }

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own activity,
     * driven by setup() through create, start and resume.
     */
    private final QtActivity activity = Robolectric.buildActivity(QtActivity.class).setup().get();

    @Test
    public void multicastLockIsReferenceCounted() throws Exception {
        // Two acquires and then two releases: the lock stays held after the first release and is
        // let go only by the second, so acquires are counted.
        JniUtils.acquire(activity);
        JniUtils.acquire(activity);
        // The lock is a private static field, so get takes null as its receiver.
        Field f = JniUtils.class.getDeclaredField("multicastLock");
        f.setAccessible(true);
        WifiManager.MulticastLock lock = (WifiManager.MulticastLock) f.get(null);
        assertTrue(lock.isHeld());
        JniUtils.release(activity);
        assertTrue(lock.isHeld());
        JniUtils.release(activity);
        assertFalse(lock.isHeld());
    }

    @Test
    public void isAppInstalled() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        // Only this package is put into the shadow package manager, so the lookup is true for it
        // and false for the name that was never installed.
        shadowOf(activity.getPackageManager()).installPackage(other);
        // The method is private and static; the lookup needs the exact parameter types (Context,
        // String).
        Method m = JniUtils.class.getDeclaredMethod("isAppInstalled", Context.class, String.class);
        m.setAccessible(true);
        assertEquals(true, m.invoke(null, activity, "com.other.app"));
        assertEquals(false, m.invoke(null, activity, "no.such.app"));
    }

    @Test
    public void openAppStartsTheLauncherActivityOnlyWhenThereIsOne() {
        // An unknown package yields false and starts nothing, so no started activity is queued.
        assertFalse(JniUtils.openApp(activity, "no.such.app"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The test app's own package resolves its launcher activity, which is QtActivity.
        assertTrue(JniUtils.openApp(activity, "com.evvevo.lux"));
        assertEquals(QtActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void installAppOpensTheStoreAndFallsBackToTheWeb() {
        // The first argument becomes the id query value and the second the utm_source value of the
        // store URI.
        JniUtils.installApp(activity, "P", "N");
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=P&utm_source=N", market.getDataString());

        String web = "https://play.google.com/store/apps/details?id=P&utm_source=N";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "Browser";
        // A browser is registered only for the https form of the same URI.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // From here startActivity throws when no activity resolves an intent, so the market intent
        // fails and the web URI is started instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        JniUtils.installApp(activity, "P", "N");
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void showNotificationCreatesTheInfoChannelAndReplacesBySameId() {
        // Id 7 is posted twice and 8 once, so a count of two shows reposting an id replaces it,
        // and id 7 then holds the later title and text.
        JniUtils.showNotification(activity, "A", "a", 7);
        JniUtils.showNotification(activity, "B", "b", 7);
        JniUtils.showNotification(activity, "C", "c", 8);
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        NotificationChannel channel = nm.getNotificationChannel("EvveVoNotifications");
        assertEquals("EvveVo-Info", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
        assertEquals(2, shadowOf(nm).size());
        Notification n = shadowOf(nm).getNotification(7);
        assertEquals("B", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("b", n.extras.getString(Notification.EXTRA_TEXT));
        for (int id : new int[] {7, 8}) {
            Notification each = shadowOf(nm).getNotification(id);
            assertEquals(R.drawable.notification_icon, each.getSmallIcon().getResId());
            // The content intent is a PendingIntent; its saved intent shows that a tap opens
            // QtActivity.
            assertEquals(QtActivity.class.getName(), shadowOf(each.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }
}
