/*
 * Tests the sign-up form against WebServer, which Support.startServer starts and resets before
 * each test so that users from earlier tests do not carry over. fill() types a valid form, and
 * each test changes one part of it and submits. The test then checks the field error, or waits on
 * the main looper for the dialog that the server's reply brings, or waits for the profile screen
 * and checks both the server record and the local UserDBHandler row.
 */
package com.brilevo.etude;

import static com.brilevo.etude.Support.follow;
import static com.brilevo.etude.Support.next;
import static com.brilevo.etude.Support.started;
import static com.brilevo.etude.Support.text;
import static com.brilevo.etude.Support.type;
import static com.brilevo.etude.Support.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brilevo.etude.stubs.WebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private SignUp signUp;

    @Before
    public void openSignUpFromLogin() throws Exception {
        Support.startServer();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.SignUpClick(null);
        signUp = follow(login, SignUp.class);
    }

    private void fill(String user) {
        type(signUp, R.id.NameText, "Reza");
        type(signUp, R.id.SurnameText, "Karimi");
        type(signUp, R.id.UsernameText, user);
        type(signUp, R.id.PasswordTextMain, "secret1");
        type(signUp, R.id.PasswordTextCheck, "secret1");
        type(signUp, R.id.MailText, "reza@example.com");
        type(signUp, R.id.PhoneText, "09121234567");
    }

    @Test
    public void aFieldErrorIsShownOnItsField() {
        fill("reza");
        type(signUp, R.id.PhoneText, "0912123");
        signUp.Submit(null);
        // A phone number that is too short is rejected on its own field with this message, before
        // any request is sent.
        assertEquals("Mobile Number is invalid: 09123456789", ((EditText) signUp.findViewById(R.id.PhoneText)).getError().toString());
        assertNull(WebServer.user("reza"));
    }

    @Test
    public void aUsernameTheServerHoldsComesBackExist() {
        // The server already holds this username, registered in another letter case and with other
        // personal details.
        Support.serverUser("Reza", "pw", "device");
        fill("reza");
        signUp.Submit(null);
        // The reply comes later, so waitUntil keeps idling the looper until the latest dialog is a
        // SweetAlertDialog with this title.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && "User is Exist, Change the Username".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        // The record under the lower-case name still has the name serverUser gave, so the username
        // matched regardless of case and the first record was kept.
        assertEquals("Sara", WebServer.user("reza").get("Name"));
    }

    @Test
    public void aGoodFormIsRegisteredSavedAndShown() {
        fill("reza");
        signUp.Submit(null);
        // SignUp starts its next screen only after the server has replied.
        waitUntil(() -> started(signUp));
        assertEquals("Normal", WebServer.user("reza").get("Status"));
        assertEquals("09121234567", WebServer.user("reza").get("Mobile"));
        assertTrue(WebServer.secure("/users/register.php"));

        ProfileSignUp profile = follow(signUp, ProfileSignUp.class);
        assertEquals("Reza", text(profile, R.id.ProfileSignName));
        assertEquals("Karimi", text(profile, R.id.ProfileSignSurname));
        assertEquals("reza", text(profile, R.id.ProfileSignUsername));
        assertEquals("reza@example.com", text(profile, R.id.ProfileSignMail));
        // The form sets no gender, and the profile shows Male.
        assertEquals("Male", text(profile, R.id.ProfileSignGender));
        UserDBHandler db = new UserDBHandler(profile);
        db.Open();
        // Sign-up stores 20 new words a day and 20 s per answer, the same values localUser writes.
        assertEquals(20, db.ProfileInt("reza", 8));
        assertEquals(20, db.ProfileInt("reza", 9));
        // Profile column 4 holds the password typed in the form.
        assertEquals("secret1", db.Profile("reza", 4));
        db.Close();

        // Confirming the profile and pressing already-member each lead back to Login.
        profile.ConfirmSignUp(null);
        next(profile, Login.class);
        signUp.AlreadyMember(null);
        next(signUp, Login.class);
    }
}
