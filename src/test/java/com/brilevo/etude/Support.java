/*
 * Static helpers that the Robolectric tests share. They set state up directly: a local user with
 * the trial word bank and progress rows, a user on WebServer, and the remembered day that stops
 * the menu from calling the server. They also read the bank to learn a word's question and its
 * right option. next takes a screen's started Intent and checks its class, and follow opens it, so
 * each started screen can be taken only once. waitUntil idles the main looper until a condition
 * holds or 10 s pass.
 */
package com.brilevo.etude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

    /**
     * Today as yyyy-MM-dd, read once when the class loads; progress() and menu() store it in this
     * form.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

    private Support() {
    }

    /**
     * reset runs after start, so every test begins with no server users even when the server was
     * already running.
     */
    static void startServer() throws Exception {
        WebServer.start();
        WebServer.reset();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A user kept on this device, as sign-up leaves one (20 questions of 20 s), with the trial bank Login copies. */
    static void localUser(String user, String pass, String status) {
        // Creates the word bank and a progress database named after the user with DB appended,
        // which column() and progress() open later.
        new WordDBHelper(app()).CreateWordDB();
        new ProfileDBHelper(app(), user + "DB").CreateProfileDB(user);
        UserDBHandler db = new UserDBHandler(app());
        db.Open();
        db.Register("Sara", "Ahmadi", user, pass, "sara@example.com", "09123456789", "Female", status, "2026-12-01");
        // Writes 20 new words a day and 20 s per answer, the values sign-up stores.
        db.UpdateQuestionCountTime(user, 20, 20);
        db.Close();
    }

    /** The user's daily count of new words and answer time, as Setting saves them. */
    static void countAndTime(String user, int count, int time) {
        UserDBHandler db = new UserDBHandler(app());
        db.Open();
        db.UpdateQuestionCountTime(user, count, time);
        db.Close();
    }

    /** The same user kept on the server stand-in, registered through the app's own SignUpData. */
    static void serverUser(String user, String pass, String deviceInfo) {
        // doInBackground is called directly on this thread, so the user is registered before
        // serverUser returns.
        new SignUpData("http://app-server.example/users/register.php", "Sara", "Ahmadi", user, pass, "sara@example.com",
                "Female", "Normal", deviceInfo, "2026-12-01", "09123456789", "", "").doInBackground(null);
        // RegisterResult is a static field the task writes, and it is set back to null so a test's
        // own submit starts with no result.
        SignUp.RegisterResult = null;
    }

    /** The test over the trial bank, as the menu starts it for a Normal user. */
    static Intent questionIntent(String user) {
        // TrialTbl is the bank table the test draws from for a Normal user.
        return new Intent(app(), Question.class).putExtra("Username", user).putExtra("MainDBTblname", "TrialTbl");
    }

    static Question question(String user) {
        return Robolectric.buildActivity(Question.class, questionIntent(user)).setup().get();
    }

    /** Checks the option of the given index in a radio group. */
    static void choose(Activity screen, int group, int index) {
        ((RadioButton) ((RadioGroup) screen.findViewById(group)).getChildAt(index)).setChecked(true);
    }

    /** A column of a trial bank word. */
    static String bank(int id, int column) {
        WordDBHandler words = new WordDBHandler(app());
        words.Open();
        String value = words.QuestionDisplay("TrialTbl", id, column);
        words.Close();
        return value;
    }

    /** The index of the right option of a trial bank word. */
    static int rightOption(int id) {
        // Column 11 of a bank row holds the right option's index as text; parseInt throws if it is
        // not a number.
        return Integer.parseInt(bank(id, 11));
    }

    /** Opens the test, which asks the word of the given id, answers it right or wrong and gives back the screen. */
    static Question answer(String user, int id, boolean right) {
        Question screen = question(user);
        // Column 3 holds the question text, so this fails unless the test is asking the expected
        // word.
        assertEquals(bank(id, 3), text(screen, R.id.QuestionQ));
        int rightIndex = rightOption(id);
        // A wrong answer takes the next option and wraps with % 5 over five options: a right index
        // of 4 gives 0.
        choose(screen, R.id.QuestionRG, right ? rightIndex : (rightIndex + 1) % 5);
        screen.QuestionClick(null);
        return screen;
    }

    /** A column of a word in the user's progress table. */
    static String column(String user, int id, int column) {
        ProfileDBHandler progress = new ProfileDBHandler(app(), user + "DB");
        progress.Open();
        // The table name is wrapped in square brackets, SQLite's identifier quoting, so the whole
        // user-derived name is read as one table name.
        String value = progress.PfDBDisplay("[" + user + "Tbl]", id, column);
        progress.Close();
        return value;
    }

    /** Sets a learnt word's dates and step, as Question writes them. */
    static void progress(String user, int id, String first, String last, int step, int wrong, String next) {
        ProfileDBHandler progress = new ProfileDBHandler(app(), user + "DB");
        progress.Open();
        progress.PfDBInsertPartII("[" + user + "Tbl]", id, first, last, 1, step, 1, wrong, next);
        progress.Close();
    }

    /** Runs the main looper, as the phone would, until the app shows what is awaited (10 s at most). */
    static void waitUntil(BooleanSupplier done) {
        // A wall-clock limit: each pass sleeps 20 ms so background work can go on, then idles the
        // looper so the results it posted run, and after 10 s the test fails.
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
        // peek leaves the Intent in place for a later next or follow.
        return shadowOf(from).peekNextStartedActivity() != null;
    }

    /** The next screen the activity started, checked to be of the given class (null: one outside the app). */
    static Intent next(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the Intent, so a second call gets the one after it; if
        // nothing was started, intent is null and the next line throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null expected matches only an Intent with no component, one aimed outside the app.
        assertEquals(expected == null ? null : expected.getName(), intent.getComponent() == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** Follows the next Intent of the activity and opens that screen. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // setup runs create, start and resume, so the screen is ready for clicks.
        return Robolectric.buildActivity(expected, next(from, expected)).setup().get();
    }

    /** The menu, opened as Login opens it; not the day's first start unless asked, so no server calls. */
    static MenuPage menu(String user, boolean firstStartOfDay) {
        if (!firstStartOfDay) {
            // Storing today under this key makes the menu see the day as already begun.
            app().getSharedPreferences("EtudeVersion", Context.MODE_PRIVATE).edit().putString("Date", TODAY).commit();
        }
        return Robolectric.buildActivity(MenuPage.class, new Intent(app(), MenuPage.class).putExtra("Username", user)).setup().get();
    }

    static String text(Activity activity, int id) {
        // Also reads EditText fields, since EditText is a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
