/*
 * Checks that the caller-theme preference switches PhoneStateService on and off. Turning it on
 * must bring the service to the foreground with a notification that opens MainActivity and must
 * register its telephony callback. Turning it off must unbind the service, and destroying it must
 * remove the callback. Robolectric builds the service, and its binder is registered with the
 * shadow application, so the app's bindService reaches this instance.
 */
package com.calvofen.call.screen.color.phone.themes.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.calvofen.call.screen.color.phone.themes.StartedApp;
import com.calvofen.call.screen.color.phone.themes.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.theme.helper.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateServiceTest {

    @Test
    public void callerThemeOnRunsTheServiceInTheForegroundAndOffUnregistersIt() {
        MyApp app = StartedApp.get();
        // The permission is granted before the preference is turned on, so it is already in place
        // when the service registers with TelephonyManager.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ServiceController<PhoneStateService> controller = Robolectric.buildService(PhoneStateService.class).create();
        PhoneStateService service = controller.get();
        // Without this mapping, a bind from the app would not reach the service built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PhoneStateService.class), service.onBind(null));
        // This is the shadow's live registration list, read once by reflection; the later contains
        // checks therefore see registrations made after this line.
        List<?> callbacks = ReflectionHelpers.getField(shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)), "telephonyCallbackRegistrations");

        AppPrefs.setCallerThemeEnabled(app, true);
        // Bind callbacks and work posted by the preference change run on the main looper, so it
        // must be idled before the foreground state is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(10001, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("phone.themes.notification"));
        assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(callbacks.contains(service.telephonyCallback));

        AppPrefs.setCallerThemeEnabled(app, false);
        // The system destroys a bound-only service once its last connection is unbound.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // destroy runs the service's onDestroy, after which its callback must be gone from the
        // same list.
        controller.destroy();

        assertFalse(callbacks.contains(service.telephonyCallback));
    }
}
