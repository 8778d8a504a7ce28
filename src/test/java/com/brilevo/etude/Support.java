package com.brilevo.etude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brilevo.etude.stubs.WebServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the server stand-in, the local user, waiting for the app's timers, following its Intents. */
final class Support {

    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

    private Support() {
    }

    static void startServer() throws Exception {
        WebServer.start();
        WebServer.reset();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A user kept on this device, as sign-up leaves one: 20 questions of 20 s. */
    static void localUser(String user, String pass, String status) {
        UserDBHandler db = new UserDBHandler(app());
        db.Open();
        db.Register("Sara", "Ahmadi", user, pass, "sara@example.com", "09123456789", "Female", status, "2026-12-01");
        db.UpdateQuestionCountTime(user, 20, 20);
        db.Close();
    }

    /** The same user kept on the server stand-in, registered through the app's own SignUpData. */
    static void serverUser(String user, String pass, String deviceInfo) {
        new SignUpData("http://app-server.example/users/register.php", "Sara", "Ahmadi", user, pass, "sara@example.com",
                "Female", "Normal", deviceInfo, "2026-12-01", "09123456789", "", "").doInBackground(null);
        SignUp.RegisterResult = null;
    }

    /** Runs the main looper, as the phone would, until the app shows what is awaited (10 s at most). */
    static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("the app did not get there in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static boolean started(Activity from) {
        return shadowOf(from).peekNextStartedActivity() != null;
    }

    /** The next screen the activity started, checked to be of the given class. */
    static Intent next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Follows the next Intent of the activity and opens that screen. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, next(from, expected)).setup().get();
    }

    /** The menu, opened as Login opens it; not the day's first start unless asked, so no server calls. */
    static MenuPage menu(String user, boolean firstStartOfDay) {
        if (!firstStartOfDay) {
            app().getSharedPreferences("EtudeVersion", Context.MODE_PRIVATE).edit().putString("Date", TODAY).commit();
        }
        return Robolectric.buildActivity(MenuPage.class, new Intent(app(), MenuPage.class).putExtra("Username", user)).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
