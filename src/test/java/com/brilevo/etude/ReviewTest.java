/*
 * Drives the review screens. The @Before opens ReviewCategory from the menu for a local user.
 * learnt() answers two trial words and then rewrites their progress rows, so one counts as new
 * today and once wrong and the other as first seen on an earlier day. Each test picks a category
 * and follows the started Intents from screen to screen, checking the count, the question, the
 * step label and where a wrong answer or a time-out leads. anEmptyCategorySaysSoAndCloses skips
 * learnt(), so no word is new today.
 */
package com.brilevo.etude;

import static com.brilevo.etude.Support.TODAY;
import static com.brilevo.etude.Support.answer;
import static com.brilevo.etude.Support.choose;
import static com.brilevo.etude.Support.follow;
import static com.brilevo.etude.Support.next;
import static com.brilevo.etude.Support.progress;
import static com.brilevo.etude.Support.rightOption;
import static com.brilevo.etude.Support.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    private ReviewCategory categories;

    @Before
    public void saraLearntTwoWordsToday() {
        Support.localUser("sara", "pw1", "Normal");
        MenuPage menu = Support.menu("sara", false);
        menu.ReviewBtn(null);
        categories = follow(menu, ReviewCategory.class);
    }

    private void learnt() {
        answer("sara", 1, true);
        answer("sara", 2, true);
        // word 1 was new today and answered wrong before; word 2 was first shown on an earlier day
        progress("sara", 1, TODAY, TODAY, 1, 1, LocalDate.parse(TODAY).plusDays(1).toString());
        // Step 2 with no wrong answers and a far-off next date; the second screen's step label is
        // checked against this step.
        progress("sara", 2, "2026-01-05", TODAY, 2, 0, "2099-01-01");
    }

    @Test
    public void allOfTodayRightGoesOnWrongShowsTheResponse() {
        learnt();
        categories.ReviewAllBtn(null);
        Review first = follow(categories, Review.class);
        // All of today holds both words, so the count reads 2 and word 1 is asked first.
        assertEquals("2", text(first, R.id.RQuestionCount));
        assertEquals("abandon", text(first, R.id.RQuestionQ));
        choose(first, R.id.RQuestionRG, rightOption(1));
        first.ReviewClick(null);

        Review second = follow(first, Review.class);
        assertEquals("brave", text(second, R.id.RQuestionQ));
        assertEquals("مرحله دوم یادگیری", text(second, R.id.RQuestionStep));
        // Picks the option just after the right one, so this answer is wrong and leads to
        // ReviewResponse, not the next question.
        choose(second, R.id.RQuestionRG, rightOption(2) + 1);
        second.ReviewClick(null);

        ReviewResponse response = follow(second, ReviewResponse.class);
        assertEquals("شجاع", text(response, R.id.RRAnswer));
        assertEquals("It was brave of you to speak.", text(response, R.id.RREnglishSe2));
        assertEquals("صحبت کردن تو شجاعانه بود.", text(response, R.id.RRPersianSe2));
        response.ReviewResAnswer(null);

        // The Intent from the response opens one more Review; with both words done, it starts
        // ReviewCategory and finishes, so it is only created here.
        Review end = Robolectric.buildActivity(Review.class, next(response, Review.class)).create().get();
        next(end, ReviewCategory.class);
        assertTrue(end.isFinishing());
    }

    @Test
    public void aTimeOutShowsTheResponseOnce() {
        learnt();
        categories.ReviewAllBtn(null);
        Review first = follow(categories, Review.class);
        shadowOf(first).clearNextStartedActivities(); // the screens learnt() opened
        // localUser sets 20 s per answer, so 21 s of looper time runs past the timer once and
        // opens the response for word 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(1, next(first, ReviewResponse.class).getIntExtra("ResponseID", 0));
        // Nothing else was started, so the timer fired only once.
        assertFalse(Support.started(first));
    }

    @Test
    public void wrongAndNewOfTodayListTheirWords() {
        learnt();
        categories.ReviewWrongBtn(null);
        Review wrong = follow(categories, Review.class);
        // Only word 1 has a wrong answer and only word 1 was new today, so each category holds
        // that one word.
        assertEquals("1", text(wrong, R.id.RQuestionCount));
        assertEquals("abandon", text(wrong, R.id.RQuestionQ));
        categories.ReviewNewBtn(null);
        Review fresh = follow(categories, Review.class);
        assertEquals("1", text(fresh, R.id.RQuestionCount));
        assertEquals("abandon", text(fresh, R.id.RQuestionQ));
    }

    @Test
    public void anEmptyCategorySaysSoAndCloses() {
        categories.ReviewNewBtn(null);
        // The screen is only created, because it shows its toast and finishes there.
        Review empty = Robolectric.buildActivity(Review.class, next(categories, Review.class)).create().get();
        assertEquals(empty.getString(R.string.Review), ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }
}
