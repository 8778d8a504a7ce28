/*
 * Checks the backup screen for each account status: a Normal user only sees a hint, while a Bronze
 * user can upload their progress database file and download it back. backUp() stores the user
 * locally with the given status and opens BackUp from the menu. learnt() counts rows in the user's
 * progress table, so a restore shows up as a change in that count. Upload and download are
 * compared on the raw bytes of the database file.
 */
package com.brilevo.etude;

import static com.brilevo.etude.Support.answer;
import static com.brilevo.etude.Support.follow;
import static com.brilevo.etude.Support.text;
import static com.brilevo.etude.Support.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brilevo.etude.stubs.WebServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackUpTest {

    /**
     * Expected text of the rate field when the server holds no backup; the comparison is exact, so
     * the trailing space matters.
     */
    private static final String NO_BACKUP = "هیچ پشتیبانی برای شما وجود ندارد. می بایست برای پشتیبان گیری اقدام نمایید. ";

    @Before
    public void server() throws Exception {
        Support.startServer();
    }

    /**
     * The status is written before the menu opens, since BackUp's text and allowed actions follow
     * the stored status.
     */
    private BackUp backUp(String status) {
        Support.localUser("sara", "pw1", status);
        MenuPage menu = Support.menu("sara", false);
        menu.BackupBtn(null);
        return follow(menu, BackUp.class);
    }

    /**
     * Row count of the user's progress table; in these tests it rises by one per answered word, as
     * the count going from 1 to 2 shows.
     */
    private static int learnt() {
        ProfileDBHandler progress = new ProfileDBHandler(Support.app(), "saraDB");
        progress.Open();
        int count = progress.PfDBCount("[saraTbl]");
        progress.Close();
        return count;
    }

    @Test
    public void aNormalUserGetsTheHint() {
        BackUp backUp = backUp("Normal");
        assertEquals(backUp.getString(R.string.BuyBackUp), text(backUp, R.id.BackUpText));
        backUp.Download(null);
        assertEquals(backUp.getString(R.string.ActiveFeatureHint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBronzeUserWithoutProgressIsToldThereIsNone() {
        // With no word answered there is no progress data yet, so the upload is refused with a
        // toast.
        backUp("Bronze").Upload(null);
        assertEquals("در حال حاضر بدلیل عدم شروع آزمون هیج دیتا بیسی برای پشتیبان گیری در دسترس نمی باشد.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressUploadsAndDownloadsBack() throws Exception {
        BackUp backUp = backUp("Bronze");
        assertEquals(backUp.getString(R.string.BackUp), text(backUp, R.id.BackUpText));
        // Answering the first word gives the progress database its content; its bytes are kept now
        // as the expected result of the later download.
        answer("sara", 1, true);
        File file = backUp.getDatabasePath("saraDB");
        byte[] uploaded = Files.readAllBytes(file.toPath());

        // The first upload gets a 500, which must end in the error dialog with the server-error
        // text; the next upload goes through normally.
        WebServer.answerOnce("/database/upload.php", 500, "");
        backUp.Upload(null);
        // The dialog is captured before waiting because its alert type changes in place once the
        // server's answer arrives.
        SweetAlertDialog failed = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> failed.getAlertType() == SweetAlertDialog.ERROR_TYPE);
        assertEquals("Server Error, Try later ... ", failed.getContentText());

        backUp.Upload(null);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> dialog.getAlertType() == SweetAlertDialog.SUCCESS_TYPE);
        assertEquals(backUp.getString(R.string.BackUpContentText), dialog.getContentText());

        // A second answer after the upload makes the local data differ (count 2), so the restore
        // is proven by the count returning to 1 and the bytes matching.
        answer("sara", 2, true);
        assertEquals(2, learnt());
        backUp.Download(null);
        waitUntil(() -> backUp.findViewById(R.id.BackUpProgress).getVisibility() == View.GONE);
        assertEquals("دیتابیس با موفقیت بارگیری شد ", text(backUp, R.id.BackUpRate));
        assertArrayEquals(uploaded, Files.readAllBytes(file.toPath()));
        assertEquals(1, learnt());
    }

    @Test
    public void withNoBackupOnTheServerTheNoBackupTextShowsAndProgressStays() {
        // Nothing was uploaded, so the download finds no backup: the no-backup text and blue-gray
        // background appear, and the local count stays at 1.
        BackUp backUp = backUp("Bronze");
        answer("sara", 1, true);
        backUp.Download(null);
        waitUntil(() -> backUp.findViewById(R.id.BackUpProgress).getVisibility() == View.GONE);
        assertEquals(NO_BACKUP, text(backUp, R.id.BackUpRate));
        assertEquals(backUp.getColor(R.color.BlueGray), ((ColorDrawable) backUp.findViewById(R.id.BackUpRate).getBackground()).getColor());
        assertEquals(1, learnt());
    }
}
