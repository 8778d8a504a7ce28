/*
 * Runs one timed multiple-choice vocabulary question inside a spaced-review schedule. onCreate
 * works out how many questions remain today and hands over to History if there are none. Otherwise
 * it picks an overdue or due review from the user's own profile table, or else the next unseen
 * word from the shared word table, then fills the views and speaks the word. A CountDownTimer
 * limits the answer time. Answering or timing out first copies the word into the profile table,
 * then updates its step and next review date. A right answer reloads this activity for the next
 * question, while a wrong or late one opens Answer.
 */
package com.brilevo.etude;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Question extends Activity {
    // Components
    private RadioGroup RG;
    private TextView Q, B, L, T, C, S;
    private RadioButton R1, R2, R3, R4, R5;
    // Misc
    private String Username, Tablename, MainDBTblname, Today, OldestDate;
    private int QuestionNo, QuestionsAmount;
    private long LeftMilliSeconds;
    /**
     * Cleared when no questions remain, so TimerAction builds no timer.
     */
    private boolean RunTimer = true;
    //VARIABLE
    private TextToSpeech TTS;
    //OBJECT
    private WordDBHandler MyWDB;
    private ProfileDBHandler MyPDB;
    private UserDBHandler MyUDB;
    private CountDownTimer CDTimer;
    //===================================================
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question);
        ItemDefine();
        Bundle BD = getIntent().getExtras();
        Username = BD.getString("Username"); MainDBTblname = BD.getString("MainDBTblname");
        // Each user has a database named after them that holds a table also named after them. The
        // square brackets quote that name as an SQLite identifier.
        Tablename = "[" + Username + "Tbl" + "]"; String PfDBName = Username + "DB";
        MyWDB = new WordDBHandler(this); MyPDB = new ProfileDBHandler(this, PfDBName); MyUDB = new UserDBHandler(this);
        Today = TodayDate();
        // All three handlers are opened because QuestionAmount and the choice of question read
        // from each of them.
        MyUDB.Open(); MyPDB.Open(); MyWDB.Open();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        QuestionAmount();
        // AccentSpeech reads the word from the question view, so it must run after OldNewCareer
        // has filled that view.
        if (QuestionsAmount != 0) { OldNewCareer(); AccentSpeech(); } // Questions left for today
        else { RunTimer = false;
            Intent I = new Intent(this, History.class); I.putExtra("Username", Username); I.putExtra("MainDBTblname", MainDBTblname);
            // finish removes this screen, so back does not return to an empty quiz.
            startActivity(I); this.finish();
        } // No questions left: go to history
        FindStep(Tablename, QuestionNo);
        // The user handler stays open for TimerAction, which may read the per-question time from
        // it.
        MyWDB.Close(); MyPDB.Close();
        // The timer is only built here, and onResume, which follows onCreate, starts it.
        TimerAction(Username, QuestionNo, RunTimer);
        MyUDB.Close();
    }
    //-----------------------------------------------------------
    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops the countdown while the screen is hidden, and LeftMilliSeconds keeps
        // the time that remains.
        CDTimer.cancel();
    }
    //-----------------------------------------------------------
    @Override
    protected void onResume() {
        super.onResume();
        // LeftMilliSeconds is still zero on the first resume, so the timer built in onCreate
        // starts. After a pause, a new timer is built from the saved time, and TimerAction then
        // does not read the closed user handler.
        if (LeftMilliSeconds > 0) { TimerAction(Username, QuestionNo, RunTimer); } // go on with the time left, not a new full time
        CDTimer.start();
    }
    //-----------------------------------------------------------
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the speech engine when the screen is destroyed.
        if (TTS != null) { TTS.shutdown(); }
    }
    //-----------------------------------------------------------
    private void ItemDefine() {
        RG = findViewById(R.id.QuestionRG);
        Q = findViewById(R.id.QuestionQ); T = findViewById(R.id.Timer); B = findViewById(R.id.QuestionBook);
        L = findViewById(R.id.QuestionLesson);
        C = findViewById(R.id.QuestionCount); S = findViewById(R.id.QuestionStep);
        R1 = findViewById(R.id.Option1); R2 = findViewById(R.id.Option2); R3 = findViewById(R.id.Option3);
        R4 = findViewById(R.id.Option4); R5 = findViewById(R.id.Option5);
    }
    //-----------------------------------------------------------
    private void AccentSpeech() {
        final String Word = Q.getText().toString();
        if (TTS != null) { TTS.shutdown(); } // one speech engine at a time
        TTS = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The engine is not ready until onInit, so rate, language and speech are set here.
                // A rate of 0.5 is half the normal speed, and QUEUE_FLUSH drops anything still
                // being spoken.
                TTS.setSpeechRate(0.5f);
                TTS.setLanguage(Locale.US);
                TTS.speak(Word, TextToSpeech.QUEUE_FLUSH, null);
            }
        });
    }
    //-----------------------------------------------------------
    private void QuestionAmount() {
        // QuestionCounter gives the reviews counted for today, and the branches below add how many
        // new words may still be introduced.
        int StepCount = MyPDB.QuestionCounter(Tablename, Today);
        int DailyAmount = MyUDB.ProfileInt(Username, 8); // Daily Amount of Words
        int NewCount = NewWordPrfDBCount(Today); // Amount of NEW Words Added Today
        int PreviousAmount = DailyAmount - NewCount; // The Amount of Words You Could Add Yet
        int NotCollectedWord = MyWDB.WDBCount(MainDBTblname) - MyPDB.PfDBCount(Tablename); // The Amount of Words Left to ADD
        // Example: with a daily amount of 10 and 4 new words added today, 6 may still be added. If
        // only 3 words remain uncollected the total is StepCount + 3, otherwise it is StepCount +
        // 6. With 10 already added it is StepCount alone.
        if (PreviousAmount == 0) { QuestionsAmount = StepCount; C.setText(String.valueOf(QuestionsAmount)); } // Daily amount reached
        else if (NotCollectedWord < PreviousAmount) { QuestionsAmount = StepCount + NotCollectedWord; C.setText(String.valueOf(QuestionsAmount)); }
        else { QuestionsAmount = StepCount + PreviousAmount; C.setText(String.valueOf(QuestionsAmount)); }
    }
    //-----------------------------------------------------------
    private void OldNewCareer() {
        // An empty profile table means nothing has been learned yet, so question 1 of the word
        // table is shown.
        if (CheckPrfDBCount() == true) { // If Profile Table Has Words
            OldestDate = FindBaseDate(); TodayNotToday();
        }
        else { QuestionNo = 1; ShowNewQuestion(QuestionNo); } // No words yet: start from the first
    }
    //-----------------------------------------------------------
    private void TodayNotToday() {
        // Dates are fixed-width yyyy-MM-dd strings, so text order matches calendar order, and an
        // oldest date before today means a review is overdue.
        if (OldestDate.compareToIgnoreCase(Today) >= 0) { ViewReview(); } // Nothing overdue
        else if (OldestDate.compareToIgnoreCase(Today) < 0) { DelayReview(); } // Overdue reviews
    }
    //-----------------------------------------------------------
    private void ViewReview() {
        // The first question scheduled for today is reviewed before any new word is offered.
        if (CheckWordPrfDBCount(Today) == true) { QuestionNo = Questions(Today).get(0); ShowOldQuestion(QuestionNo); } // Reviewed Question Exists & Shows Here
        else { CompleteIncomplete(); }
    }
    //-----------------------------------------------------------
    private void DelayReview() {
        // Overdue reviews are taken from the oldest scheduled date first.
        if (CheckWordPrfDBCount(OldestDate) == true) { QuestionNo = Questions(OldestDate).get(0); ShowOldQuestion(QuestionNo); } // Delayed Reviewed Question Exists & Shows Here
    }
    //-----------------------------------------------------------
    private void CompleteIncomplete() {
        int NewWCount = NewWordPrfDBCount(Today); int WDBCount = MyWDB.WDBCount(MainDBTblname); int UDBCount = MyUDB.ProfileInt(Username, 8);
        // A new word is added only while today's new-word count is below the daily amount, and
        // only if the ID after the profile table's highest one exists in the word table. New words
        // therefore arrive in ID order.
        if (NewWCount >= 0 && NewWCount < UDBCount) {
            QuestionNo = FindTopID() + 1;
            if (QuestionNo <= WDBCount) { ShowNewQuestion(QuestionNo); }
        }
    }
    //-----------------------------------------------------------
    private void ShowNewQuestion(int QuestionNo) {
        // New questions read from the shared word table. Columns 1, 2 and 3 fill the book, lesson
        // and question views, and columns 6 to 10 fill the five options.
        B.setText(MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 1)); L.setText(MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 2));
        Q.setText(MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 3));
        R1.setText(MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 6)); R2.setText(MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 7));
        R3.setText(MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 8)); R4.setText(MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 9));
        R5.setText(MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 10));
    }
    //-----------------------------------------------------------
    private void ShowOldQuestion(int QuestionNo) { // Current DB (MyPDB)
        // Reviews read the same column layout from the user's profile table, which holds a copy of
        // the word row.
        B.setText(MyPDB.PfDBDisplay(Tablename, QuestionNo, 1)); L.setText(MyPDB.PfDBDisplay(Tablename, QuestionNo, 2));
        Q.setText(MyPDB.PfDBDisplay(Tablename, QuestionNo, 3));
        R1.setText(MyPDB.PfDBDisplay(Tablename, QuestionNo, 6)); R2.setText(MyPDB.PfDBDisplay(Tablename, QuestionNo, 7));
        R3.setText(MyPDB.PfDBDisplay(Tablename, QuestionNo, 8)); R4.setText(MyPDB.PfDBDisplay(Tablename, QuestionNo, 9));
        R5.setText(MyPDB.PfDBDisplay(Tablename, QuestionNo, 10));
    }
    //-----------------------------------------------------------
    private void InsertQuestion(int QuestionNo) {
        // The word row is copied only if its ID is absent, so a word answered again updates its
        // existing row rather than adding a duplicate.
        if (MyPDB.IDExistance(Tablename, QuestionNo) == 0) {
            MyPDB.PfDBInsertPartI(Tablename,
                    MyWDB.QuestionDisplayInt(MainDBTblname, QuestionNo, 0), MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 1),
                    MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 2), MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 3),
                    MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 4), MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 5),
                    MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 6), MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 7),
                    MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 8), MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 9),
                    MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 10), MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 11),
                    MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 12), MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 13),
                    MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 14), MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 15),
                    MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 16), MyWDB.QuestionDisplay(MainDBTblname, QuestionNo, 17));
        }
    }
    //-----------------------------------------------------------
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void InsertTrueAnswer(int QuestionNo) {
        // Columns 18 and 20 to 23 hold the start date and the counters. Column 20 rises on every
        // answer, right or wrong, while columns 22 and 23 count right and wrong answers
        // separately.
        String StartDate = MyPDB.PfDBDisplay(Tablename, QuestionNo, 18);
        String ReviewDate = Today;
        int RightCount = MyPDB.PfDBDisplayInt(Tablename, QuestionNo, 20);
        int StepCount = MyPDB.PfDBDisplayInt(Tablename, QuestionNo, 21);
        int TrueCount = MyPDB.PfDBDisplayInt(Tablename, QuestionNo, 22);
        int WrongCount = MyPDB.PfDBDisplayInt(Tablename, QuestionNo, 23);
        // A word answered for the first time has no start date yet, so today is used.
        if (StartDate == null) { StartDate = Today; }
        String ReMaterial = Today;
        // Each right answer raises the word one step and pushes its next review further out. Steps
        // 0 to 4 wait 1, 2, 4, 8 and 15 days, and step 5 is marked "End". Example: a word at step
        // 2 answered right today is stored at step 3 and is due in 4 days.
        if (StepCount == 0) { ReMaterial = TargetDate(ReviewDate, 1); }
        else if (StepCount == 1) { ReMaterial = TargetDate(ReviewDate, 2); }
        else if (StepCount == 2) { ReMaterial = TargetDate(ReviewDate, 4); }
        else if (StepCount == 3) { ReMaterial = TargetDate(ReviewDate, 8); }
        else if (StepCount == 4) { ReMaterial = TargetDate(ReviewDate, 15); }
        else if (StepCount == 5) { ReMaterial = "End"; }
        MyPDB.PfDBInsertPartII(Tablename, QuestionNo, StartDate, ReviewDate, RightCount + 1, StepCount + 1, TrueCount + 1, WrongCount,ReMaterial);
    }
    //-----------------------------------------------------------
    private void InsertWrongAnswer(int QuestionNo) {
        String StartDate = MyPDB.PfDBDisplay(Tablename, QuestionNo, 18);
        String ReviewDate = TodayDate();
        int RightCount = MyPDB.PfDBDisplayInt(Tablename, QuestionNo, 20);
        int TrueCount = MyPDB.PfDBDisplayInt(Tablename, QuestionNo, 22);
        int WrongCount = MyPDB.PfDBDisplayInt(Tablename, QuestionNo, 23);
        if (StartDate == null) { StartDate = Today; }
        String ReMaterial = Today;
        // A wrong answer resets the step to 0 and sets the next review to today, so the word comes
        // back among today's reviews.
        MyPDB.PfDBInsertPartII(Tablename, QuestionNo, StartDate, ReviewDate, RightCount + 1, 0, TrueCount, WrongCount + 1,ReMaterial);
    }
    //-----------------------------------------------------------
    private void TrueAnswerActivity() {
        // Restarting with the same intent reruns onCreate with the same extras, which recounts the
        // questions and picks the next one.
        Intent I = getIntent(); finish(); startActivity(I);
    }
    //-----------------------------------------------------------
    private void WrongAnswerActivity(String Username, int QuestionNo) {
        // Answer receives the question number, the user and the word table so it can show the
        // correct option.
        Intent I = new Intent(this, Answer.class);
        I.putExtra("QuestionNo", QuestionNo); I.putExtra("Username", Username); I.putExtra("MainDBTblname", MainDBTblname);
        startActivity(I);
    }
    //-----------------------------------------------------------
    private void TimerAction(final String Username, final int QuestionNumber, boolean RunTimer) {
        // Profile value 9 is in seconds, so 30 gives 30,000 ms. A saved remaining time takes
        // precedence so that a resumed countdown does not start over.
        long Millis = LeftMilliSeconds > 0 ? LeftMilliSeconds : MyUDB.ProfileInt(Username, 9) * 1000L; // the time left once the countdown has run
        if (RunTimer == true) {
            CDTimer = new CountDownTimer(Millis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Example: 75,000 ms left shows 01:15. The remaining time is saved on every
                    // tick for pause and back handling.
                    String TimeLeft = String.format(Locale.ENGLISH, "%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60); T.setText(TimeLeft);
                    LeftMilliSeconds = millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    // Running out of time counts as a wrong answer: the word is copied in if new,
                    // reset to step 0, and the Answer screen opens.
                    MyWDB.Open(); MyPDB.Open(); InsertQuestion(QuestionNumber); InsertWrongAnswer(QuestionNumber);
                    WrongAnswerActivity(Username, QuestionNumber); MyWDB.Close(); MyPDB.Close();
                }
            };
        }
    }
    //-----------------------------------------------------------
    private List<Integer> Questions(String Date) {
        return MyPDB.DateWords(Tablename, Date);
    }
    //-----------------------------------------------------------
    private boolean CheckAnswer(int QuestionNo) {
        int Selected;
        Selected = RG.getCheckedRadioButtonId();
        View radioButton = RG.findViewById(Selected);
        // The index counts all children of the group from 0 and is compared as text with column 11
        // of the profile row. With nothing selected the ID is -1, no view is found, and
        // indexOfChild gives -1.
        int IDx = RG.indexOfChild(radioButton);
        String Ans = String.valueOf(IDx);
        if (Ans.equalsIgnoreCase(MyPDB.PfDBDisplay(Tablename, QuestionNo, 11))) { return true; }
        else { return false; }
    }
    //-----------------------------------------------------------
    private boolean CheckPrfDBCount() {
        boolean CheckCount = false; int Count = MyPDB.PfDBCount(Tablename);
        if (Count != 0) { CheckCount = true; } else { CheckCount = false; } return CheckCount;
    }
    //-----------------------------------------------------------
    private boolean CheckWordPrfDBCount(String Date) {
        boolean CheckCount = false; int Count = MyPDB.ReviewWordsCount(Tablename, Date);
        if (Count != 0) { CheckCount = true; } else { CheckCount = false; } return CheckCount;
    }
    //-----------------------------------------------------------
    private int NewWordPrfDBCount(String Date) {
        return MyPDB.NewWordsCount(Tablename, Date);
    }
    //-----------------------------------------------------------
    private int FindTopID() {
        return MyPDB.TopID(Tablename);
    }
    //-----------------------------------------------------------
    private String FindBaseDate() {
        return MyPDB.BaseDate(Tablename);
    }
    //-----------------------------------------------------------
    private String TodayDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return format.format(new java.util.Date());
    }
    //-----------------------------------------------------------
    @RequiresApi(api = Build.VERSION_CODES.N)
    private String TargetDate(String Date, int Value) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        try {
            // If parsing fails, the calendar keeps the current time, so the days are added to now.
            c.setTime(format.parse(Date));
        } catch (ParseException e) {
            Log.e("Question Class", "TargetDate-> " + e.getMessage());
            e.printStackTrace();
        }
        // Calendar carries over into the next month and year, so adding 15 days to the 20th of a
        // 31-day month gives the 4th of the next month.
        c.add(Calendar.DATE, Value);
        return format.format(c.getTime());
    }
    //-----------------------------------------------------------
    private void FindStep(String Tablename, int QuestionNo) {
        // The step label comes from the profile row for this question. A negative result gets the
        // start label, and values above 5 leave the layout's text unchanged.
        int Step = MyPDB.FindStep(Tablename, QuestionNo);
            if (Step < 0) { S.setText("شروع یادگیری"); }
            else if (Step == 0) { S.setText("بازگشت به شروع یادگیری"); }
            else if (Step == 1) { S.setText("مرحله اول یادگیری"); }
            else if (Step == 2) { S.setText("مرحله دوم یادگیری"); }
            else if (Step == 3) { S.setText("مرحله سوم یادگیری"); }
            else if (Step == 4) { S.setText("مرحله چهارم یادگیری"); }
            else if (Step == 5) { S.setText("مرحله پنجم یادگیری"); }
    }
    //-----------------------------------------------------------
    public int FindTopStep(String Tablename, String Date) {
        return MyPDB.TopStep(Tablename, Date);
    }
    //-----------------------------------------------------------
    public boolean CheckStepPrfDBCount(String Tablename, String Date, int Step) {
        boolean CheckCount = false; int Count = MyPDB.StepCount(Tablename, Date, Step);
        if (Count != 0) { CheckCount = true; } else { CheckCount = false; } return CheckCount;
    }
    //-----------------------------------------------------------
    @Override
    public void onBackPressed() {
        final SweetAlertDialog PD = new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE);
        PD.setTitleText("آیا میخواهید خارج شوید!");
        PD.setContentText("پیشنهاد میگردد تا اتمام آزمون ادامه دهید");
        PD.setConfirmText(getResources().getString(R.string.Confirm));
        PD.setCancelText(getResources().getString(R.string.Cancel));
        // The countdown is paused while the dialog is open, so time cannot run out behind it.
        PD.show(); CDTimer.cancel();
        PD.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Confirming goes to MenuPage. super.onBackPressed is never called, so pressing
                // back alone does not close this screen.
                Intent I = new Intent(Question.this, MenuPage.class); I.putExtra("Username", Username);
                startActivity(I); PD.cancel();
            }
        });
        PD.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Cancelling the dialog resumes with the saved remaining time by building a new
                // timer before starting it.
                if (LeftMilliSeconds > 0) { TimerAction(Username, QuestionNo, RunTimer); } CDTimer.start(); PD.cancel();
            }
        });
    }
    //===========================================================
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void QuestionClick(View view) {
        // The timer is cancelled first so that it cannot also record a timeout for this question.
        MyPDB.Open(); MyWDB.Open(); CDTimer.cancel();
        // The word must be in the profile table before CheckAnswer reads its correct option from
        // there and before the answer updates its row.
        InsertQuestion(QuestionNo);
        if (CheckAnswer(QuestionNo) == true) { InsertTrueAnswer(QuestionNo); TrueAnswerActivity(); }
        else { InsertWrongAnswer(QuestionNo); WrongAnswerActivity(Username, QuestionNo); }
        MyWDB.Close(); MyPDB.Close();
    }
    //-----------------------------------------------------------
    public void SpeakClick(View view) {
        // Replays the current word on demand, which restarts the speech engine.
        AccentSpeech();
    }
}
