/*
 * Checks the settings screen for the daily count of new words and the answer time. setting()
 * stores a user with the given values and opens Setting from the menu, and save() picks spinner
 * entries by index and presses the button. The tests check what the spinners show, what
 * UserDBHandler then holds and how a saved count limits the first test.
 */
package com.brilevo.etude;

import static com.brilevo.etude.Support.follow;
import static com.brilevo.etude.Support.next;
import static com.brilevo.etude.Support.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Opened and closed around each read; profile columns 8 and 9 hold the count and the time as
     * Setting saves them.
     */
    private final UserDBHandler users = new UserDBHandler(Support.app());

    /** Setting, opened from the menu for a user whose profile holds the given daily count and answer time. */
    private Setting setting(int count, int time) {
        Support.localUser("sara", "pw1", "Normal");
        Support.countAndTime("sara", count, time);
        MenuPage menu = Support.menu("sara", false);
        menu.SettingBtn(null);
        return follow(menu, Setting.class);
    }

    /** Chooses the entries of the given indexes and saves them. */
    private static void save(Setting setting, int count, int time) {
        ((Spinner) setting.findViewById(R.id.SpinCount)).setSelection(count);
        ((Spinner) setting.findViewById(R.id.SpinTime)).setSelection(time);
        // Idling lets the spinners' selection callbacks run before SpinClick reads the chosen
        // entries.
        shadowOf(Looper.getMainLooper()).idle();
        setting.SpinClick(null);
    }

    @Test
    public void showsTheSavedCountAndTimeAndSavesTheChosenOnes() {
        Setting setting = setting(30, 25);
        assertEquals("30", ((Spinner) setting.findViewById(R.id.SpinCount)).getSelectedItem());
        assertEquals("25", ((Spinner) setting.findViewById(R.id.SpinTime)).getSelectedItem());

        // Index 4 of the count list and index 8 of the time list are stored as 40 and 60, read
        // back below.
        save(setting, 4, 8);
        assertEquals("sara", next(setting, MenuPage.class).getStringExtra("Username"));
        users.Open();
        assertEquals(40, users.ProfileInt("sara", 8));
        assertEquals(60, users.ProfileInt("sara", 9));
        users.Close();
    }

    @Test
    public void theSavedCountLimitsTheFirstTestsNewWords() {
        Setting setting = setting(50, 20);
        save(setting, 0, 0); // 20 words a day, of the 25 trial words
        // The menu is opened from Setting's own Intent, with the full lifecycle, so its start
        // button runs as it would on the phone.
        MenuPage menu = Robolectric.buildActivity(MenuPage.class, next(setting, MenuPage.class)).setup().get();
        menu.TestStartBtn(null);
        // A count of 20 caps the 25 trial words, so the first test reports 20 questions.
        assertEquals("20", text(follow(menu, Question.class), R.id.QuestionCount));
    }
}
