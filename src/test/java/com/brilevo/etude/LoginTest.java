/*
 * Checks the Login screen's three outcomes. A locally known user reaches the menu, a wrong
 * password stays on the screen, and a user known only to the WebServer is fetched and saved into
 * the local user database before reaching the menu. @Before starts the WebServer and opens a fresh
 * Login. Building another Login afterwards shows what the first one remembered.
 */
package com.brilevo.etude;

import static com.brilevo.etude.Support.next;
import static com.brilevo.etude.Support.started;
import static com.brilevo.etude.Support.text;
import static com.brilevo.etude.Support.type;
import static com.brilevo.etude.Support.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.brilevo.etude.stubs.WebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Login login;

    @Before
    public void open() throws Exception {
        Support.startServer();
        login = Robolectric.buildActivity(Login.class).setup().get();
    }

    /**
     * Fills both fields and calls the login handler directly.
     */
    private void logIn(Login screen, String user, String pass) {
        type(screen, R.id.UsernameText, user);
        type(screen, R.id.PasswordText, pass);
        screen.LoginClick(null);
    }

    @Test
    public void aLocalUserReachesTheMenuAndRememberMeKeepsTheFields() {
        Support.localUser("sara", "pw1", "Normal");
        assertEquals("Version 3.1.2", text(login, R.id.Version));
        ((CheckBox) login.findViewById(R.id.RememberText)).setChecked(true);
        // The capitalised name still logs in, and the menu receives the stored lowercase username.
        logIn(login, "Sara", "pw1");
        assertEquals("sara", next(login, MenuPage.class).getStringExtra("Username"));

        // A new Login shows the name as typed, the password and a checked box, because remember-me
        // was on at login.
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("Sara", text(again, R.id.UsernameText));
        assertEquals("pw1", text(again, R.id.PasswordText));
        assertTrue(((CheckBox) again.findViewById(R.id.RememberText)).isChecked());
    }

    @Test
    public void aWrongPasswordIsShownAndNotRemembered() {
        Support.localUser("sara", "pw1", "Normal");
        logIn(login, "sara", "pw2");
        assertEquals("Wrong Password!", text(login, R.id.ResultText));
        assertFalse(started(login));
        // The failed password is not kept, so a new Login starts with an empty password field.
        assertEquals("", text(Robolectric.buildActivity(Login.class).setup().get(), R.id.PasswordText));
    }

    @Test
    public void aUserOnlyTheServerKnowsIsSavedLocallyAndReachesTheMenu() {
        Support.serverUser("nima", "pw3", "another-device");
        logIn(login, "nima", "pw3");
        // The server lookup finishes later; only after the menu is started does the user row exist
        // locally.
        waitUntil(() -> started(login));
        assertEquals("nima", next(login, MenuPage.class).getStringExtra("Username"));
        assertTrue(WebServer.secure("/users/getlogin.php"));
        UserDBHandler db = new UserDBHandler(login);
        db.Open();
        assertEquals("nima", db.Login("nima", "pw3"));
        // A user copied from the server gets 20 in profile columns 8 and 9 and the Normal status
        // in column 10.
        assertEquals(20, db.ProfileInt("nima", 8));
        assertEquals(20, db.ProfileInt("nima", 9));
        assertEquals("Normal", db.Profile("nima", 10));
        db.Close();
    }
}
