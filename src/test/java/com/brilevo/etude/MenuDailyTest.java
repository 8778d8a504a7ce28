/*
 * Checks the work the menu does on the day's first start: the newest-version notice, posting today
 * as the last activity, and taking the Bronze status from the server. The status is taken only
 * when the server's device id matches this device. deviceInfo() computes the same id the app does,
 * so the server user can be registered with a matching device. The second test uses another device
 * id and checks that the buy area stays visible and no version message appears.
 */
package com.brilevo.etude;

import static com.brilevo.etude.Support.text;
import static com.brilevo.etude.Support.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Build;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.brilevo.etude.stubs.WebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuDailyTest {

    /** This device's id, as the app derives it when it signs a user up. */
    private static String deviceInfo() {
        // After Build.SERIAL the expression is a String, and % binds tighter than +, so each field
        // appends one digit, its length modulo 10. For example, a 12-character PRODUCT appends 2
        // and a 7-character MODEL appends 7.
        return Build.SERIAL + "::" + Build.PRODUCT.length() % 10 + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10;
    }

    @Test
    public void theDaysFirstStartShowsANewVersionPostsTheLastActivityAndTakesBronzeFromTheServer() throws Exception {
        Support.startServer();
        WebServer.setNewestVersion(17, "3.2.0");
        Support.localUser("sara", "pw1", "Normal");
        Support.serverUser("sara", "pw1", deviceInfo());
        WebServer.makeBronze("sara");
        Support.answer("sara", 1, true);

        // The true flag asks for the first-start behaviour under test here.
        MenuPage menu = Support.menu("sara", true);
        assertEquals("Sara Ahmadi", text(menu, R.id.WelcomeText));
        waitUntil(() -> menu.findViewById(R.id.BuyLayout).getVisibility() == View.GONE
                && menu.findViewById(R.id.VersionMessage).getVisibility() == View.VISIBLE);
        assertTrue(text(menu, R.id.VersionText).contains("3.2.0"));
        Spanned link = (Spanned) ((TextView) menu.findViewById(R.id.VersionLink)).getText();
        assertEquals("market://details?id=com.brilevo.etude", link.getSpans(0, link.length(), URLSpan.class)[0].getURL());
        // The last activity is posted in the background, so the test polls until the server record
        // holds today.
        waitUntil(() -> Support.TODAY.equals(WebServer.user("sara").get("LastActivity")));
        UserDBHandler db = new UserDBHandler(menu);
        db.Open();
        assertEquals("Bronze", db.Profile("sara", 10));
        db.Close();
        // The first start records today under the Date key of the EtudeVersion preferences.
        assertEquals(Support.TODAY, menu.getSharedPreferences("EtudeVersion", 0).getString("Date", ""));
    }

    @Test
    public void aBronzeUserOfAnotherDeviceStaysNormal() throws Exception {
        Support.startServer();
        Support.localUser("sara", "pw1", "Normal");
        Support.serverUser("sara", "pw1", "another-device");
        WebServer.makeBronze("sara");

        MenuPage menu = Support.menu("sara", true);
        // Waits until two dialogs have been shown and both have closed, so the server answers have
        // been handled before the layout is checked.
        waitUntil(() -> ShadowDialog.getShownDialogs().size() == 2 && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.BuyLayout).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.VersionMessage).getVisibility());
    }
}
