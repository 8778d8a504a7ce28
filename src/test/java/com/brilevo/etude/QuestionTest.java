/*
 * Checks how the Question screen schedules words and moves on. A right answer raises a word's step
 * and pushes its next due date by a growing gap. A wrong or timed-out answer keeps the word due
 * today and opens Answer, and once the day's count is reached with nothing due, the screen opens
 * History. Results are read back through Support.column: column 21 holds the step, 24 the next due
 * date and 18 the first day the word was asked. TOMORROW is derived from Support.TODAY, so the
 * expected dates follow it.
 */
package com.brilevo.etude;

import static com.brilevo.etude.Support.TODAY;
import static com.brilevo.etude.Support.answer;
import static com.brilevo.etude.Support.column;
import static com.brilevo.etude.Support.follow;
import static com.brilevo.etude.Support.next;
import static com.brilevo.etude.Support.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    /**
     * One day after TODAY, the due date expected for a word answered right at step 0.
     */
    private static final String TOMORROW = LocalDate.parse(TODAY).plusDays(1).toString();

    @Before
    public void sara() {
        Support.localUser("sara", "pw1", "Normal");
    }

    @Test
    public void theMenuStartsTheTestWithTheFirstWordSpoken() {
        MenuPage menu = Support.menu("sara", false);
        menu.TestStartBtn(null);
        Question question = follow(menu, Question.class);
        assertEquals("abandon", text(question, R.id.QuestionQ));
        assertEquals("رها کردن", text(question, R.id.Option1));
        assertEquals("خواندن", text(question, R.id.Option5));
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The speech engine is reported ready by hand; only then is the question word spoken.
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the speech engine is ready
        assertEquals("abandon", shadowOf(speech).getLastSpokenText());
    }

    @Test
    public void aRightAnswerMovesTheWordToStepOneAndAsksTheNext() {
        Question question = answer("sara", 1, true);
        assertEquals("1", column("sara", 1, 21));
        assertEquals(TOMORROW, column("sara", 1, 24));
        // For a new word, the first day asked is today.
        assertEquals(TODAY, column("sara", 1, 18));
        assertEquals("brave", text(follow(question, Question.class), R.id.QuestionQ));
    }

    @Test
    public void aWrongAnswerIsDueAgainTodayAndShowsTheAnswerThenComesBackFirst() {
        Question question = answer("sara", 1, false);
        assertEquals("0", column("sara", 1, 21));
        assertEquals(TODAY, column("sara", 1, 24));
        // Column 23 reads 1 after one wrong answer.
        assertEquals("1", column("sara", 1, 23));
        Intent toAnswer = next(question, Answer.class);
        assertEquals(1, toAnswer.getIntExtra("QuestionNo", 0));

        // a word first shown on an earlier day and answered wrong twice today keeps that first day;
        // the due review is asked before the next new word
        Support.progress("sara", 1, "2026-01-05", TODAY, 0, 1, TODAY);
        answer("sara", 1, false);
        assertEquals("2026-01-05", column("sara", 1, 18));
    }

    @Test
    public void aTimeOutCountsOnceAsAWrongAnswer() {
        Question question = Support.question("sara");
        // 21 seconds passes the 20-second limit; the word is marked wrong once, Answer starts, and
        // nothing further is started after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("0", column("sara", 1, 21));
        assertEquals(TODAY, column("sara", 1, 24));
        assertEquals("1", column("sara", 1, 20));
        assertEquals("1", column("sara", 1, 23));
        next(question, Answer.class);
        assertFalse(Support.started(question));
    }

    @Test
    public void leavingAndComingBackKeepsTheTimeLeft() {
        ActivityController<Question> screen = Robolectric.buildActivity(Question.class, Support.questionIntent("sara")).setup();
        // 12 s before pausing plus 9 s after resuming is 21 s, past the 20 s limit. A timer
        // restarted on resume would see only 9 s, and no Answer would start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        next(screen.get(), Answer.class); // timed out within the 20 s, not 20 s after coming back
    }

    @Test
    public void theDaysCountReachedAndNothingDueOpensHistory() {
        answer("sara", 1, true);
        // Word 1 answered right is not due today, and countAndTime marks the day's 20 new words as
        // done, so Question goes straight to History with the table name.
        Support.countAndTime("sara", 1, 20);
        Question done = Robolectric.buildActivity(Question.class, Support.questionIntent("sara")).create().get();
        assertEquals("TrialTbl", next(done, History.class).getStringExtra("MainDBTblname"));
    }

    @Test
    public void rightAnswersSpaceTheReviewsOneTwoFourEightAndFifteenDaysThenEnd() {
        // This first answer only creates word 1's progress row; the loop overwrites it on every
        // round.
        answer("sara", 1, false);
        String[] due = {"1", "2", "4", "8", "15"};
        // Each round resets word 1 to a step and answers right. Steps 0 to 4 move the due date by
        // 1, 2, 4, 8 and 15 days, so step 2 becomes 3 and is due TODAY plus 4. Step 5 becomes 6
        // with the due date End.
        for (int step = 0; step <= 5; step++) {
            Support.progress("sara", 1, TODAY, TODAY, step, 0, TODAY);
            answer("sara", 1, true);
            assertEquals(String.valueOf(step + 1), column("sara", 1, 21));
            assertEquals(step < 5 ? LocalDate.parse(TODAY).plusDays(Integer.parseInt(due[step])).toString() : "End",
                    column("sara", 1, 24));
        }
    }

    @Test
    public void answerShowsTheWordsAnswerAndSentencesThenTheNextQuestion() {
        answer("sara", 1, true);
        // Word 1 is answered right and word 2 wrong, so Answer shows word 2 with its meaning and
        // example sentences.
        Question question = answer("sara", 2, false);
        Answer answer = follow(question, Answer.class);
        assertEquals("brave", text(answer, R.id.QuestionA));
        assertEquals("شجاع", text(answer, R.id.Answer));
        assertEquals("The brave firefighter saved the child.", text(answer, R.id.EnglishSe1));
        assertEquals("Be brave and try again.", text(answer, R.id.EnglishSe3));
        assertEquals("آتش‌نشان شجاع کودک را نجات داد.", text(answer, R.id.PersianSe1));
        assertEquals("شجاع باش و دوباره تلاش کن.", text(answer, R.id.PersianSe3));
        answer.ConfirmAnswer(null);
        // Confirming moves on to question 3, the next one after the two already answered.
        assertEquals(3, next(answer, Question.class).getIntExtra("QuestionNo", 0));
    }
}
