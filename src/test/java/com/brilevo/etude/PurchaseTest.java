/*
 * Follows the purchase path. The menu opens Pay, Pay opens the payment page through a view intent,
 * and the WebServer answers with a redirect to the app's own link. The system then hands that link
 * to Redirect, which shows the result; on success it opens Purchase, which raises the status and
 * downloads the full word bank. browse() plays the browser's part by reading the redirect target,
 * and open() checks that the manifest routes the link to Redirect before starting it. The last
 * test covers the menu's own bank download for a Bronze user, including a failed first attempt.
 */
package com.brilevo.etude;

import static com.brilevo.etude.Support.follow;
import static com.brilevo.etude.Support.next;
import static com.brilevo.etude.Support.text;
import static com.brilevo.etude.Support.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brilevo.etude.stubs.WebServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pay, the payment site's return to Redirect, Purchase, and the menu's bank download. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void sara() throws Exception {
        Support.startServer();
        Support.localUser("sara", "pw1", "Normal");
    }

    /** What the browser does with the payment page: follows its answer to the app's return link. */
    private static Uri browse(Intent view) throws Exception {
        // Only a view intent would go to a browser; any other action fails the test here.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        HttpURLConnection page = (HttpURLConnection) new URL(view.getDataString()).openConnection();
        // Redirects are not followed, so the 302 status and its Location header, which holds the
        // app link, can be read.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        return Uri.parse(page.getHeaderField("Location"));
    }

    /** The screen the system opens for a link, by the manifest's intent filters. */
    private static Redirect open(Uri link) {
        // A link arriving from a browser carries the browsable category, and the manifest filter
        // must match it with that category present.
        Intent intent = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(Redirect.class.getName(),
                Support.app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(Redirect.class, intent).setup().get();
    }

    @Test
    public void anUnpaidOrderComesBackAsAFailureWithRetryAndCancel() throws Exception {
        MenuPage menu = Support.menu("sara", false);
        menu.BuyApp(null);
        Pay pay = follow(menu, Pay.class);
        pay.Paid(null);
        Intent page = next(pay, null);
        // The payment page's address carries the username as a query parameter.
        assertEquals("https://learner-site.example/payment/payment.php?UserName=sara", page.getDataString());

        // This user has not paid, so the redirect leads to the failure text on Redirect.
        Redirect redirect = open(browse(page));
        assertEquals(redirect.getString(R.string.FailedPayment), text(redirect, R.id.PayResult));
        redirect.PayTry(null);
        // Retry opens the payment page again, which again redirects to the NOK link for the same
        // user.
        assertEquals("etude://payment/NOK/sara", browse(next(redirect, null)).toString());
        redirect.PayCancel(null);
        assertEquals("sara", next(redirect, MenuPage.class).getStringExtra("Username"));
    }

    @Test
    public void aPaidOrderMakesTheUserBronzeAndDownloadsTheFullBank() {
        // A success link carries the username and a trace number, and the trace number must appear
        // on Purchase.
        Redirect redirect = open(Uri.parse("etude://payment/OK/sara/778899"));
        assertEquals(redirect.getString(R.string.SuccessPayment), text(redirect, R.id.PayResult));
        Purchase purchase = follow(redirect, Purchase.class);
        assertEquals("778899", text(purchase, R.id.TraceNoText));
        // The purchase button appears only once the download has reached 100%.
        waitUntil(() -> purchase.findViewById(R.id.PurchaseButton).getVisibility() == View.VISIBLE);
        assertTrue(text(purchase, R.id.PurchaseTexts).endsWith("(100%)"));

        UserDBHandler users = new UserDBHandler(purchase);
        users.Open();
        assertEquals("Bronze", users.Profile("sara", 10));
        users.Close();
        WordDBHandler words = new WordDBHandler(purchase);
        words.Open();
        // After the download the full bank table holds 30 words, compared with 25 in the trial
        // table.
        assertEquals(30, words.WDBCount("FullTbl"));
        words.Close();

        purchase.ConfirmPayment(null);
        // The menu is built from the intent Purchase started, and it must now hide both the buy
        // area and the bank-download area.
        MenuPage menu = Robolectric.buildActivity(MenuPage.class, next(purchase, MenuPage.class)).setup().get();
        assertEquals(View.GONE, menu.findViewById(R.id.BuyLayout).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.BankDownloadLayout).getVisibility());
    }

    @Test
    public void aBronzeUserWithoutTheFullBankDownloadsItFromTheMenu() {
        UserDBHandler users = new UserDBHandler(Support.app());
        users.Open();
        // A Bronze status without the full bank makes the menu offer the bank download.
        users.UpgardeStatus("sara", "Bronze");
        users.Close();
        MenuPage menu = Support.menu("sara", false);
        View area = menu.findViewById(R.id.BankDownloadLayout);
        assertEquals(View.VISIBLE, area.getVisibility());

        // The first download gets a 500. The text shows the error, the bar hides, the field is
        // enabled again for a retry, and the trial table is left as it was.
        WebServer.answerOnce("/database/WordDB.db", 500, "Internal Server Error");
        menu.BankDownload(null);
        waitUntil(() -> "Error in Download, Try Again ... ".equals(text(menu, R.id.BankDownloadText)));
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.bankDownloadBar).getVisibility());
        assertTrue(menu.findViewById(R.id.BankDownloadField).isEnabled());
        WordDBHandler words = new WordDBHandler(menu);
        words.Open();
        assertEquals(25, words.WDBCount("TrialTbl")); // the bank on the phone is kept
        words.Close();

        // The second download succeeds; after confirming, the area hides and starting the test
        // uses FullTbl instead of TrialTbl.
        menu.BankDownload(null);
        waitUntil(() -> menu.findViewById(R.id.BankDownloadButton).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, menu.findViewById(R.id.BankDownloadField).getVisibility());
        assertTrue(text(menu, R.id.BankDownloadText).endsWith("(100%)"));
        menu.ConfirmDownload(null);
        assertEquals(View.GONE, area.getVisibility());

        menu.TestStartBtn(null);
        assertEquals("FullTbl", next(menu, Question.class).getStringExtra("MainDBTblname"));
    }
}
