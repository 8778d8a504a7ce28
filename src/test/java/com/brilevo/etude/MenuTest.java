/*
 * Checks MenuPage's direct actions and the prompts it shows when it opens, plus the Help and
 * DBselect screens. Dialogs are read from Robolectric's latest shown dialog, and their buttons are
 * pressed by the library's button ids. Each press therefore acts on the prompt shown most
 * recently. The rating test rewrites the EtudeRate preferences before each menu opening to set a
 * chosen launch count and age.
 */
package com.brilevo.etude;

import static com.brilevo.etude.Support.follow;
import static com.brilevo.etude.Support.next;
import static com.brilevo.etude.Support.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu's own actions, its prompts, Help and DBselect. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void sara() {
        Support.localUser("sara", "pw1", "Normal");
    }

    /**
     * The latest shown dialog cast to the alert type; the cast fails if a dialog of another kind
     * was shown last.
     */
    private static SweetAlertDialog dialog() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a button of the latest dialog by its id, running the real listener the menu attached.
     */
    private static void press(int button) {
        dialog().findViewById(button).performClick();
    }

    @Test
    public void exitAsksFirstShareSendsTheTextContactOpensTelegramOrSaysItIsMissing() {
        MenuPage menu = Support.menu("sara", false);
        menu.ExitBtn(null);
        // Cancel must leave the menu running, while confirm finishes it.
        press(cn.pedant.SweetAlert.R.id.cancel_button);
        assertFalse(menu.isFinishing());
        menu.ExitBtn(null);
        press(cn.pedant.SweetAlert.R.id.confirm_button);
        assertTrue(menu.isFinishing());

        menu.ShareBtn(null);
        Intent share = next(menu, null);
        // Share must send plain text carrying the ShareText string.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(menu.getString(R.string.ShareText), share.getStringExtra(Intent.EXTRA_TEXT));

        menu.ContactBtn(null);
        Intent telegram = next(menu, null);
        assertEquals("https://t.me/QuizBankHelp", telegram.getDataString());
        assertEquals("org.telegram.messenger", telegram.getPackage());
        // checkActivities(true) makes the shadow application refuse intents that no activity
        // resolves, so the second contact attempt fails and the menu must answer with its toast.
        shadowOf(menu.getApplication()).checkActivities(true); // no app on this phone takes the link
        menu.ContactBtn(null);
        assertEquals("برنامه تلگرام در گوشی شما موجود نیست", ShadowToast.getTextOfLatestToast());
    }

    private static SharedPreferences rating() {
        return Support.app().getSharedPreferences("EtudeRate", 0);
    }

    /** The menu on the seventh launch, five days after the first. */
    private static void seventhLaunchAfterFiveDays() {
        // Six stored launches plus this opening make the seventh, and the first launch is set five
        // days and one second back, so a whole-day comparison sees at least five days.
        rating().edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 5 * 86400000L - 1000).commit();
        Support.menu("sara", false);
    }

    @Test
    public void theRatingPromptsAnswers() {
        // At four days old the prompt is not due yet, so no dialog has been shown at all.
        rating().edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 86400000L).commit();
        MenuPage early = Support.menu("sara", false);
        assertNull(ShadowDialog.getLatestDialog());

        seventhLaunchAfterFiveDays();
        assertEquals("امتیاز دهی به اپلیکیشن اتود", dialog().getTitleText());
        // Not now must store new targets of 14 launches and 8 days.
        press(cn.pedant.SweetAlert.R.id.neutral_button); // not now
        assertEquals(14, rating().getInt("TargetLunch", 0));
        assertEquals(8, rating().getInt("TargetDays", 0));

        // reset clears the recorded dialogs, so the following assertNull sees only what this
        // opening shows.
        ShadowDialog.reset();
        // The same seventh launch after five days is now below the stored targets of 14 and 8, and
        // no prompt is expected.
        seventhLaunchAfterFiveDays();
        assertNull(ShadowDialog.getLatestDialog());

        // Removing the targets brings the prompt back; confirming opens the store page and sets
        // dontshowagain.
        rating().edit().remove("TargetLunch").remove("TargetDays").commit();
        seventhLaunchAfterFiveDays();
        press(cn.pedant.SweetAlert.R.id.confirm_button);
        assertEquals("market://details?id=com.brilevo.etude", shadowOf(early.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(rating().getBoolean("dontshowagain", false));

        // After a full clear, answering no must also set dontshowagain.
        rating().edit().clear().commit();
        seventhLaunchAfterFiveDays();
        press(cn.pedant.SweetAlert.R.id.cancel_button); // no
        assertTrue(rating().getBoolean("dontshowagain", false));
    }

    @Test
    public void onAHuaweiPhoneTheProtectedAppsPromptShows() {
        // With this manufacturer set, the menu shows a protected-apps prompt as soon as it opens.
        ShadowBuild.setManufacturer("HUAWEI");
        MenuPage menu = Support.menu("sara", false);
        // The prompt's checkbox is reached by walking the dialog's view tree rather than by an id.
        find(dialog().getWindow().getDecorView()).setChecked(true); // do not show again
        // Checking the box writes false under DontShow right away, before any button is pressed;
        // the default of true shows the value was written.
        assertFalse(menu.getSharedPreferences("PhoneDetails", 0).getBoolean("DontShow", true));
        press(cn.pedant.SweetAlert.R.id.confirm_button);
        assertEquals("com.huawei.systemmanager.optimize.process.ProtectActivity",
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first search that returns the first CheckBox at or under view, or null when the tree
     * holds none.
     */
    private static CheckBox find(View view) {
        if (view instanceof CheckBox) {
            return (CheckBox) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CheckBox found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void helpShowsItsPageAndGoesBackToTheMenu() {
        MenuPage menu = Support.menu("sara", false);
        menu.HelpBtn(null);
        Help help = follow(menu, Help.class);
        assertEquals(help.getString(R.string.HelpText), text(help, R.id.HelpText));
        // Both the return button and the back key must go to the menu with the username and finish
        // Help.
        help.HelpReturn(null);
        assertEquals("sara", next(help, MenuPage.class).getStringExtra("Username"));
        assertTrue(help.isFinishing());
        help.onBackPressed();
        assertEquals("sara", next(help, MenuPage.class).getStringExtra("Username"));
        assertTrue(help.isFinishing());
    }

    @Test
    public void dbSelectOpensWithItsLayout() {
        DBselect screen = Robolectric.buildActivity(DBselect.class).setup().get();
        // DBselect is only checked to open with a ScrollView as its root view.
        assertTrue(shadowOf(screen).getContentView() instanceof ScrollView);
    }
}
