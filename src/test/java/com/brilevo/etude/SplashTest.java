/*
 * Checks how Splash starts: an alpha fade-in on the icon after create, a daily repeating alarm
 * aimed at BroadastNotification, and Login opened only once three seconds have passed since
 * create. Time is measured from the uptime read before create, so the time the lifecycle calls
 * take counts toward the three seconds.
 */
package com.brilevo.etude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void fadesInSchedulesTheReminderAndOpensLoginAfterThreeSeconds() {
        long created = SystemClock.uptimeMillis();
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).create();
        Splash splash = controller.get();
        assertTrue(((ImageView) splash.findViewById(R.id.SplashiCON)).getAnimation() instanceof AlphaAnimation);
        controller.start().resume().visible(); // the fade-in runs its course here

        AlarmManager alarms = (AlarmManager) splash.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // INTERVAL_DAY is one day in milliseconds, so the reminder repeats daily.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(BroadastNotification.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Idles to 100 ms short of three seconds after create; for example, if 50 ms have passed
        // already, it idles 2850 ms, and no screen may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 2900 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // 200 ms more crosses the three seconds, so Login must have started by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
