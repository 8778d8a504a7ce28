/*
 * Builds answer history in the local progress data and checks what the History screen derives from
 * it: counts per step, progress bars, the pie chart, the advice text and the dates. Each test
 * stores the user, records answers and progress rows through Support, then opens History from the
 * menu. With no progress at all, the screen falls back to dashes and a start-up message.
 */
package com.brilevo.etude;

import static com.brilevo.etude.Support.TODAY;
import static com.brilevo.etude.Support.answer;
import static com.brilevo.etude.Support.follow;
import static com.brilevo.etude.Support.next;
import static com.brilevo.etude.Support.progress;
import static com.brilevo.etude.Support.text;
import static org.junit.Assert.assertEquals;

import android.widget.ProgressBar;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Current value of the progress bar with the given id.
     */
    private static int bar(History history, int id) {
        return ((ProgressBar) history.findViewById(id)).getProgress();
    }

    /** History, opened from the menu. */
    private static History history() {
        MenuPage menu = Support.menu("sara", false);
        menu.HistoryBtn(null);
        return follow(menu, History.class);
    }

    @Test
    public void showsStepsShareMessageAndSolarDates() {
        Support.localUser("sara", "pw1", "Normal");
        answer("sara", 1, true);
        answer("sara", 2, true);
        answer("sara", 3, true);
        answer("sara", 4, true);
        // Word 1 is at step 1 and due today, words 2 and 3 are at step 2 and due far ahead, and
        // word 4 is at step 6 with End, which counts as learned.
        progress("sara", 1, "2024-03-01", "2024-03-20", 1, 0, TODAY);
        progress("sara", 2, "2024-03-01", "2024-03-19", 2, 0, "2099-01-01");
        progress("sara", 3, "2024-03-01", "2024-03-19", 2, 0, "2099-01-01");
        progress("sara", 4, "2024-03-01", "2024-03-19", 6, 0, "End");

        History history = history();

        // The bank holds 25 words, and 21 are unstudied (25 minus the four answered ones). The
        // step counts are 1 at step 1, 2 at step 2, 0 at step 5, and one learned word.
        assertEquals("25", text(history, R.id.HistoryBank));
        assertEquals("21", text(history, R.id.HistoryStudy));
        assertEquals("1", text(history, R.id.HistoryLearn1));
        assertEquals("2", text(history, R.id.HistoryLearn2));
        assertEquals("0", text(history, R.id.HistoryLearn5));
        assertEquals("1", text(history, R.id.HistoryLearned));
        assertEquals(2, bar(history, R.id.PGL2));
        // Bars are scaled to the bank size, so PGL2 reads 2 out of a maximum of 25.
        assertEquals(25, ((ProgressBar) history.findViewById(R.id.PGL2)).getMax());
        assertEquals(1, bar(history, R.id.PGLearned));

        // (1*1 + 2*2 + 1*6) of 25 words * 6
        PieChart chart = history.findViewById(R.id.PieChart1);
        // Worked: weighting each word by its step gives 1*1 + 2*2 + 1*6 = 11 out of 25 words * 6
        // steps = 150, and 11 / 150 = 7.33 %.
        assertEquals("Learned\n7.33 %", chart.getCenterText().toString());
        assertEquals(4, chart.getData().getDataSet().getEntries().size());

        // The numbers in the advice text are one review due today (word 1) and 20 new words.
        assertEquals("برای امروز، تعداد 1 مرور سوالات مطالعه شده و همچنین تعداد 20 سوال جدید برای یادگیری وجود دارد",
                text(history, R.id.HistoryText));
        assertEquals("چهارشنبه 1 فروردین 1403", text(history, R.id.HistoryLastDate));
        // With a review due today, the next date shown equals today's date.
        assertEquals(text(history, R.id.HistoryTodayDate), text(history, R.id.HistoryNextDate));

        history.HistoryReturn(null);
        assertEquals("sara", next(history, MenuPage.class).getStringExtra("Username"));
    }

    @Test
    public void aReviewDueAfterTodaysNewWordsIsReported() {
        Support.localUser("sara", "pw1", "Normal");
        // The wrong answer keeps word 1 due today, and countAndTime marks the day's new words as
        // done, so the text mentions only the review.
        answer("sara", 1, false); // due again today
        Support.countAndTime("sara", 1, 20); // today's one new word is done
        assertEquals("برای امروز، تعداد 1 مرور سوالات مطالعه شده وجود دارد", text(history(), R.id.HistoryText));
    }

    @Test
    public void withoutProgressTheDatesAreDashesAndTheUserIsToldToStart() {
        Support.localUser("sara", "pw1", "Normal");
        History history = history();
        // With no progress, all 25 words count as unstudied and both dates show a dash.
        assertEquals("25", text(history, R.id.HistoryStudy));
        assertEquals("-", text(history, R.id.HistoryLastDate));
        assertEquals("-", text(history, R.id.HistoryNextDate));
        assertEquals("شما هنوز آزمونی را شروع ننموده اید، پیشنهاد میگردد در اولین فرصت روند انتقال دانش از حافظه کوتاه مدت به حافظه دائم ذهنتان را آغاز نمایید",
                text(history, R.id.HistoryText));
    }
}
