package com.brilevo.etude;

import static com.brilevo.etude.Support.follow;
import static com.brilevo.etude.Support.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void showsTheSavedCountAndTimeAndSavesTheChosenOnes() {
        Support.localUser("sara", "pw1", "Normal");
        UserDBHandler users = new UserDBHandler(Support.app());
        users.Open();
        users.UpdateQuestionCountTime("sara", 30, 25);
        users.Close();

        MenuPage menu = Support.menu("sara", false);
        menu.SettingBtn(null);
        Setting setting = follow(menu, Setting.class);
        Spinner count = setting.findViewById(R.id.SpinCount);
        Spinner time = setting.findViewById(R.id.SpinTime);
        assertEquals("30", count.getSelectedItem());
        assertEquals("25", time.getSelectedItem());

        count.setSelection(4);
        time.setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        setting.SpinClick(null);
        assertEquals("sara", next(setting, MenuPage.class).getStringExtra("Username"));
        users.Open();
        assertEquals(40, users.ProfileInt("sara", 8));
        assertEquals(60, users.ProfileInt("sara", 9));
        users.Close();
    }
}
