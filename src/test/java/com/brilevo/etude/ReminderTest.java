/*
 * Checks the daily reminder from end to end. Starting Splash schedules an alarm, and the test
 * keeps that alarm's saved Intent so alarmGoesOff can broadcast it again by hand. reminder() then
 * reads the newest notification's text. Between broadcasts the test changes the remembered login
 * and the user's progress through Support, so each broadcast meets a different state: no login, no
 * test begun, reviews plus new words, only new words, nothing left, only reviews. The alarm field
 * must be set before alarmGoesOff is called.
 */
package com.brilevo.etude;

import static com.brilevo.etude.Support.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final Context app = Support.app();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private Intent alarm;

    /** The alarm Splash schedules goes off. */
    private void alarmGoesOff() {
        app.sendBroadcast(alarm);
        // Idling the main looper lets the broadcast reach its receiver and post its notification
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the first notification held, then cancels all of them so the next call sees only what
     * the next alarm posts; get(0) throws if nothing was posted.
     */
    private String reminder() {
        Notification latest = shadowOf(notifications).getAllNotifications().get(0);
        notifications.cancelAll();
        return latest.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void theDailyReminderFitsTheRememberedUsersState() {
        Robolectric.buildActivity(Splash.class).setup();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The operation is the repeating alarm's PendingIntent, and its saved Intent is what the
        // system would broadcast when the alarm fires.
        alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(BroadastNotification.class.getName(), alarm.getComponent().getClassName());

        alarmGoesOff(); // nobody has logged in yet
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        Support.localUser("sara", "pw1", "Normal");
        // Remembers the user as logged in under the EtudeLogin preferences; with no one
        // remembered, the first broadcast posted nothing.
        app.getSharedPreferences("EtudeLogin", Context.MODE_PRIVATE).edit().putString("Username", "sara").commit();
        alarmGoesOff();
        assertEquals("شما هنوز آزمونی را شروع ننموده اید، پیشنهاد میگردد در اولین فرصت روند انتقال دانش از حافظه کوتاه مدت به حافظه دائم ذهنتان را آغاز نمایید",
                reminder());

        answer("sara", 1, false); // due again today
        alarmGoesOff();
        assertEquals("برای امروز، تعداد 1 مرور سوالات مطالعه شده و همچنین تعداد 19 سوال جدید برای یادگیری وجود دارد", reminder());

        answer("sara", 1, true); // reviewed: nothing due, 19 new words left
        alarmGoesOff();
        assertEquals("شما برای امروز، تمامی سوالات مراحل گذشته خود را مرور کردید با این وجود تعداد 19 سوال جدید برای یادگیری وجود دارد", reminder());

        Support.countAndTime("sara", 1, 20); // today's one new word is done
        alarmGoesOff();
        assertEquals("شما برای امروز، به تمامی سوالات پاسخ داده اید و هیچ سوالی برای مرور وجود ندارد", reminder());

        // Step 0 with today's date as the next date makes word 1 due for review again, while the
        // count of 1 set above is already used up.
        Support.progress("sara", 1, Support.TODAY, Support.TODAY, 0, 1, Support.TODAY); // a review due, no new word left today
        alarmGoesOff();
        assertEquals("برای امروز، تعداد 1 مرور سوالات مطالعه شده وجود دارد", reminder());
    }
}
