/*
 * Shows the splash icon with a fade-in, schedules a daily repeating broadcast to
 * BroadastNotification, and starts Login after 3 seconds.
 */
package com.brilevo.etude;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.Calendar;

public class Splash extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // Runs on every splash launch, so the daily alarm is rescheduled each time this screen
        // opens.
        NotificationCheckPoint();

        ImageView IV = findViewById(R.id.SplashiCON);
        Animation AN = AnimationUtils.loadAnimation(this,R.anim.fadein);
        IV.setAnimation(AN);

        // Delay -> Splash Page -> Login Page
        Handler HD = new Handler();
        HD.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Splash.this,Login.class));
            }
        },3000);
    }

    private void NotificationCheckPoint(){
        // The base is the current time, and set replaces only the seconds field. Starting from
        // 10:15:42, the trigger lands at 10:20:30 the next day.
        Calendar CA = Calendar.getInstance();
        // Lenient overflow of the seconds field -> roughly 24h 5m 30s ahead
        CA.set(Calendar.SECOND,86730);

        AlarmManager AM = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        Intent IN = new Intent(getApplicationContext(), BroadastNotification.class);
        // Request code 100 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this
        // broadcast. Passing it to setRepeating replaces the earlier alarm, so a launch
        // reschedules one alarm instead of adding another.
        PendingIntent PD = PendingIntent.getBroadcast(getApplicationContext(),100,IN,PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC_WAKEUP fires at that wall-clock time even if the device is asleep, then repeats
        // every INTERVAL_DAY.
        AM.setRepeating(AlarmManager.RTC_WAKEUP, CA.getTimeInMillis() , AlarmManager.INTERVAL_DAY, PD);
    }
}
