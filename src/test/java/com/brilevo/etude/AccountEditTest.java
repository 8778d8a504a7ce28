/*
 * Drives three account-changing flows through their activities against the local WebServer. Each
 * flow checks its result in up to three places: the server's user record, the local UserDBHandler
 * profile and the screen shown afterwards. The @Before step creates the same user both locally and
 * on the server, so every edit starts from a known profile. The sign-up edit and password recovery
 * flows first feed the server one reply that is neither success nor failure. They expect the error
 * dialog with no screen started, then repeat the action and get the server's normal handling.
 */
package com.brilevo.etude;

import static com.brilevo.etude.Support.follow;
import static com.brilevo.etude.Support.next;
import static com.brilevo.etude.Support.started;
import static com.brilevo.etude.Support.text;
import static com.brilevo.etude.Support.type;
import static com.brilevo.etude.Support.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brilevo.etude.stubs.WebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit sign-up, password recovery and profile edit: each change reaches the server stand-in and the local user. */
@RunWith(RobolectricTestRunner.class)
public class AccountEditTest {

    @Before
    public void sara() throws Exception {
        Support.startServer();
        Support.localUser("sara", "pw1", "Normal");
        Support.serverUser("sara", "pw1", "device");
    }

    /**
     * Reads one column of the user's local profile row, opening and closing the handler on each
     * call so the read sees what the activity last wrote; the tests use column 4 for the password
     * and column 5 for the email.
     */
    private String local(int column) {
        UserDBHandler db = new UserDBHandler(Support.app());
        db.Open();
        String value = db.Profile("sara", column);
        db.Close();
        return value;
    }

    /** The wait for the server has ended with the error dialog. */
    private static boolean errorShown() {
        // Both the dialog class and its alert type are checked, so any other latest dialog keeps
        // waitUntil polling instead of ending the wait early.
        return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType() == SweetAlertDialog.ERROR_TYPE;
    }

    @Test
    public void editSignUpChangesServerLocalAndProfileSignUp() {
        ProfileSignUp profile = Robolectric.buildActivity(ProfileSignUp.class,
                new Intent(Support.app(), ProfileSignUp.class).putExtra("Username", "sara")).setup().get();
        // Handlers are called directly with a null view, so each step runs the same code a button
        // click would without touching layout clicks.
        profile.EditSignUp(null);
        EditSignUp edit = follow(profile, EditSignUp.class);
        // The edit form must open already filled from the stored profile, including the gender
        // radio button.
        assertEquals("Sara", text(edit, R.id.EditSignNameText));
        assertEquals("pw1", text(edit, R.id.EditSignPasswordTextCheck));
        assertEquals(true, ((RadioButton) edit.findViewById(R.id.EditSignGenderFemale)).isChecked());

        // Cancelling goes back to ProfileSignUp and must carry the Username extra, or the profile
        // screen would have no user to show.
        edit.CancelEdit(null);
        assertEquals("sara", next(edit, ProfileSignUp.class).getStringExtra("Username"));

        // An empty 200 body is neither the OK nor the NOK answer, so the app must treat it as an
        // error: the dialog appears and no screen starts. answerOnce covers only this one request.
        WebServer.answerOnce("/users/setedit.php", 200, ""); // neither OK nor NOK
        edit.SubmitEdit(null);
        waitUntil(AccountEditTest::errorShown);
        assertFalse(started(edit));

        type(edit, R.id.EditSignNameText, "Sahar");
        type(edit, R.id.EditSignPasswordTextMain, "pw9");
        type(edit, R.id.EditSignPasswordTextCheck, "pw9");
        // The second submit reaches the server's normal handling; the answer arrives later, so the
        // test polls until the next screen has been started.
        edit.SubmitEdit(null);
        waitUntil(() -> started(edit));
        // The new name and password must reach the server, the password must also reach the local
        // profile, and both must appear on the reopened profile screen.
        assertEquals("Sahar", WebServer.user("sara").get("Name"));
        assertEquals("pw9", WebServer.user("sara").get("Password"));
        assertEquals("pw9", local(4));
        ProfileSignUp shown = follow(edit, ProfileSignUp.class);
        assertEquals("Sahar", text(shown, R.id.ProfileSignName));
        assertEquals("pw9", text(shown, R.id.ProfileSignPassword));
    }

    @Test
    public void passwordRecoveryAsksEmailAndPhoneThenSetsTheNewPassword() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.ForgotPassword(null);
        PasswordInfo info = follow(login, PasswordInfo.class);
        type(info, R.id.PassMail, "sara@example.com");
        type(info, R.id.PassPhone, "09120000000");
        info.EmailPhoneSubmit(null);
        // A phone number that does not match the stored one keeps PasswordInfo open with a toast;
        // the matching pair opens PasswordRecovery with the username already filled in.
        assertEquals("Email or Phone is incorrect", ShadowToast.getTextOfLatestToast());

        type(info, R.id.PassPhone, "09123456789");
        info.EmailPhoneSubmit(null);
        PasswordRecovery recovery = follow(info, PasswordRecovery.class);
        assertEquals("sara", text(recovery, R.id.PassUser));
        type(recovery, R.id.NewPassword, "fresh");
        type(recovery, R.id.NewRePassword, "fresh");
        // Same pattern as the sign-up edit: one empty reply gives the error dialog, and the retry
        // goes through and returns to Login.
        WebServer.answerOnce("/users/setpassword.php", 200, "");
        recovery.RecoverPassword(null);
        waitUntil(AccountEditTest::errorShown);
        assertFalse(started(recovery));
        recovery.RecoverPassword(null);
        waitUntil(() -> started(recovery));
        next(recovery, Login.class);
        assertEquals("fresh", WebServer.user("sara").get("Password"));

        // A fresh Login with the new password must reach the menu, proving the change end to end.
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        type(again, R.id.UsernameText, "sara");
        type(again, R.id.PasswordText, "fresh");
        again.LoginClick(null);
        next(again, MenuPage.class);
    }

    @Test
    public void profileEditChangesServerLocalAndProfile() {
        MenuPage menu = Support.menu("sara", false);
        menu.ProfileBtn(null);
        Profile profile = follow(menu, Profile.class);
        assertEquals("Ahmadi", text(profile, R.id.ProfileSurname));
        profile.EditProfile(null);
        EditProfile edit = follow(profile, EditProfile.class);
        type(edit, R.id.EditSurnameText, "Moradi");
        type(edit, R.id.EditMailText, "sara.moradi@example.com");
        ((RadioButton) edit.findViewById(R.id.EditGenderMale)).setChecked(true);
        edit.ConfirmEdit(null);
        waitUntil(() -> started(edit));
        assertEquals("Moradi", WebServer.user("sara").get("Surname"));
        assertEquals("Male", WebServer.user("sara").get("Gender"));
        assertTrue(WebServer.secure("/users/setprofile.php"));
        // Only the email is read back locally (column 5); surname and gender are checked on the
        // server record and on the reopened Profile screen.
        assertEquals("sara.moradi@example.com", local(5));
        Profile shown = follow(edit, Profile.class);
        assertEquals("Moradi", text(shown, R.id.ProfileSurname));
        assertEquals("Male", text(shown, R.id.ProfileGender));
    }
}
