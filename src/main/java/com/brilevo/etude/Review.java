/*
 * Runs one review question per Activity instance: onCreate builds the list of row ids for the
 * chosen category, shows the row at ListPointer and speaks it, and onResume starts the answer
 * countdown. Answering or timing out finishes this instance and starts either a fresh Review with
 * ListPointer+1 (correct) or ReviewResponse for the same pointer (wrong). Progress through the
 * list therefore lives only in the Intent extras "Username", "ListPointer" and "Category". The
 * list is rebuilt from the database on every step, using today's or tomorrow's date in yyyy-MM-dd
 * form. Once the pointer passes the end of the list, control returns to ReviewCategory; an empty
 * list shows a message and finishes.
 */
package com.brilevo.etude;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Review extends Activity
{

    private RadioGroup RG;
    private CountDownTimer CDTimer;
    /**
     * Cleared when the screen closes before any question is shown, so TimerAction then creates no
     * CountDownTimer.
     */
    private boolean RunTimer=true;  //Stop Timer with false

    private TextView Question, TimeSecond, Step, Count, BookNo, LessonNo;
    private RadioButton R1, R2, R3, R4, R5;
    private String Username;             //Put Username from Login Page to Use it on All Pages
    /**
     * For user u1 this is "[u1Tbl]", the name every ProfileDBHandler call below receives.
     */
    private String Tablename;  //Username with Tbl - Brackets to prevent reserve word usage
    private ProfileDBHandler MyPDB;  //My ProfileDB Class provided on ProfileDBHandler Class
    private UserDBHandler MyUDB;
    private TextToSpeech TTS;  //Text to Speech engine
    private List<Integer> MyList;
    private String MyCategory;
    /**
     * Zero-based index into MyList of the question shown; it is carried from one instance to the
     * next through the Intent.
     */
    private int ListPointer;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)   //Method of Review Class
    {
        super.onCreate(savedInstanceState);  //Super class
        setContentView(R.layout.review);  //Set layout file

        ItemDefine();
        Username = getIntent().getExtras().getString("Username"); //Get Username from previous page
        Tablename = "[" + Username + "Tbl]";

        String MyDBName = Username + "DB";   //Conjunction of Username and DB for Database Name
        MyPDB = new ProfileDBHandler(Review.this, MyDBName); //Call ProfileDB class From PDBHandler Class - Start from new Class and refer to data in previous class
        MyUDB = new UserDBHandler(Review.this);

        //Get Value from previous page
        ListPointer =getIntent().getExtras().getInt("ListPointer");
        MyCategory = getIntent().getExtras().getString("Category");
        setVolumeControlStream(AudioManager.STREAM_MUSIC);   //Make Music button available

        // ReviewWrong is queried with tomorrow's date while the other two use today's, each passed
        // to ProfileDBHandler as a yyyy-MM-dd string.
        if (MyCategory.equalsIgnoreCase("ReviewAll"))
        {MyList=ReviewAllListIDs();}
        else if (MyCategory.equalsIgnoreCase("ReviewWrong"))
        {MyList=ReviewWrongListIDs();}
        else if (MyCategory.equalsIgnoreCase("ReviewNew"))
        {MyList=ReviewNewListIDs();}


        if(MyList.size()==0){
            RunTimer=false;
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.Review),Toast.LENGTH_LONG).show();
            finish();
        }else if (ListPointer<MyList.size())
        {
            // The count includes the current question: with 10 ids and ListPointer 3 the counter
            // shows 7.
            int RemainItems=MyList.size()-ListPointer;
            Count.setText(String.valueOf(RemainItems));
            ShowQuestion();
            AccentSpeech();
        }else
        {
            // The pointer has passed the last id, meaning the previous step handled the final
            // question, so control returns to ReviewCategory.
            RunTimer=false;
            Intent toCategory=new Intent(Review.this, ReviewCategory.class);
            toCategory.putExtra("Username", Username);
            startActivity(toCategory);
            finish();
        }
        // Called on every path; it always reads the answer time but builds the timer only while
        // RunTimer is still true.
        TimerAction();
    }

/*******************************************************************************************************************/

    @Override
    protected void onPause() {
        // Cancelling stops the ticks and keeps onFinish from submitting an answer while the screen
        // is in the background.
        super.onPause();
        //When send program to back
        CDTimer.cancel();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // start() begins the full count again, so onResume both starts the first countdown after
        // onCreate and restarts it from the profile value after every pause rather than resuming
        // it.
        CDTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the speech engine that AccentSpeech created.
        if(TTS!=null) {TTS.shutdown();}
    }

    public void ReviewClick(View repview)     //Method of ReviewClick
    {
        CheckResponseStatus();
    }

    /**
     * Shared by the Review button and the timer's onFinish, so running out of time grades whatever
     * option is currently selected.
     */
    private void CheckResponseStatus()     //Check Response Status with CheckAnswer Method
    {
        if(CheckAnswer())   //True Checked
        {
            Intent toSame=new Intent(Review.this, Review.class);
            toSame.putExtra("Username", Username);
            // A correct answer advances directly; the new instance reloads the list and shows the
            // next id.
            toSame.putExtra("ListPointer", ListPointer+1);
            toSame.putExtra("Category", MyCategory);
            startActivity(toSame);
        }else  //False checked not related false radiobutton
        {
            Intent toResponse=new Intent(Review.this, ReviewResponse.class);
            toResponse.putExtra("Username", Username);
            toResponse.putExtra("ListPointer", ListPointer);
            toResponse.putExtra("Category", MyCategory);
            // Passes the row id itself rather than the pointer, so ReviewResponse can load the
            // explanation without rebuilding the list, while the unchanged pointer lets it advance
            // by one afterwards.
            toResponse.putExtra("ResponseID", MyList.get(ListPointer));
            startActivity(toResponse);
        }
        finish();  //The next screen takes this one's place
    }

/*******************************************************************************************************************/

    private void ItemDefine()     //Called from onCreate Method to Define Items
    {
        Question= findViewById(R.id.RQuestionQ);
        TimeSecond= findViewById(R.id.Timer);
        BookNo= findViewById(R.id.RQuestionBook);
        LessonNo= findViewById(R.id.RQuestionLesson);
        Count= findViewById(R.id.RQuestionCount);
        Step= findViewById(R.id.RQuestionStep);
        RG= findViewById(R.id.RQuestionRG);
        R1= findViewById(R.id.ROption1);
        R2= findViewById(R.id.ROption2);
        R3= findViewById(R.id.ROption3);
        R4= findViewById(R.id.ROption4);
        R5= findViewById(R.id.ROption5);
    }

/*******************************************************************************************************************/

    private void AccentSpeech()     //Speak Question content
    {
        // Read before the engine is created because speaking happens later, asynchronously, in
        // onInit.
        final String Word=Question.getText().toString();
        if(TTS!=null) {TTS.shutdown();}  //One speech engine at a time
        // onInit runs once the engine is ready, then speaks at half the normal rate in US English;
        // QUEUE_FLUSH drops anything still queued.
        TTS= new TextToSpeech(Review.this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status)
            { TTS.setSpeechRate(0.5f);
                TTS.setLanguage(Locale.US);
                TTS.speak(Word, TextToSpeech.QUEUE_FLUSH, null);
            }
        });
    }

    private void ShowQuestion()      //Display Question according to list
    {
        MyPDB.Open();
        // PfDBDisplay takes the table, a row id and a column number; columns 1, 2 and 3 fill book,
        // lesson and question, and columns 6 to 10 fill the five options.
        BookNo.setText(MyPDB.PfDBDisplay(Tablename,MyList.get(ListPointer),1));
        LessonNo.setText(MyPDB.PfDBDisplay(Tablename,MyList.get(ListPointer),2));
        Question.setText(MyPDB.PfDBDisplay(Tablename,MyList.get(ListPointer),3));
        R1.setText(MyPDB.PfDBDisplay(Tablename,MyList.get(ListPointer),6));
        R2.setText(MyPDB.PfDBDisplay(Tablename,MyList.get(ListPointer),7));
        R3.setText(MyPDB.PfDBDisplay(Tablename,MyList.get(ListPointer),8));
        R4.setText(MyPDB.PfDBDisplay(Tablename,MyList.get(ListPointer),9));
        R5.setText(MyPDB.PfDBDisplay(Tablename,MyList.get(ListPointer),10));
        // Must run before Close because FindStep also queries MyPDB.
        FindStep();
        MyPDB.Close();
    }

    private void FindStep()     //Find Step according to Review History by counting
    {
        // A negative count shows the start label, 0 the back-to-start label, and 1 to 5 the
        // matching step label; any other value leaves Step unchanged.
        int Count=MyPDB.FindStep(Tablename,MyList.get(ListPointer));
        if(Count<0)
        {Step.setText("شروع یادگیری");}
        else if(Count==0)
        {Step.setText("بازگشت به شروع یادگیری");}
        else if(Count==1)
        {Step.setText("مرحله اول یادگیری");}
        else if(Count==2)
        {Step.setText("مرحله دوم یادگیری");}
        else if(Count==3)
        {Step.setText("مرحله سوم یادگیری");}
        else if(Count==4)
        {Step.setText("مرحله چهارم یادگیری");}
        if(Count==5)
        {Step.setText("مرحله پنجم یادگیری");}
    }

    private boolean CheckAnswer()       //Answering Questions matched to source answer
    {   MyPDB.Open();
        int radioID= RG.getCheckedRadioButtonId();
        View radioAnswer= RG.findViewById(radioID);
        // The answer is the position of the checked button among RG's children, compared as text
        // with column 11; with nothing checked, the position is -1.
        String Response= String.valueOf(RG.indexOfChild(radioAnswer));
        String ResponseContent=MyPDB.PfDBDisplay(Tablename,MyList.get(ListPointer),11);
        MyPDB.Close();
        return Response.equalsIgnoreCase(ResponseContent);
    }

/*******************************************************************************************************************/

    private List<Integer> ReviewWrongListIDs()      //Find ReviewWrong List ID
    {
        MyPDB.Open();
        // The 1 and tomorrow's date are handed to ReviewWrongList as they stand.
        List<Integer> Result=MyPDB.ReviewWrongList(Tablename,1,NextDay());
        MyPDB.Close();
        return Result;
    }

    private List<Integer> ReviewAllListIDs()      //Find ReviewAll List ID
    {
        MyPDB.Open();
        List<Integer> Result=MyPDB.ReviewAllList(Tablename,Today());
        MyPDB.Close();
        return Result;
    }

    private List<Integer> ReviewNewListIDs()      //Find ReviewNew List ID
    {
        MyPDB.Open();
        List<Integer> Result=MyPDB.ReviewNewList(Tablename,Today());
        MyPDB.Close();
        return Result;
    }

    private String Today()
    {
        String TodayTime;

        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date=new Date();
        TodayTime=formatter.format(date);
        return TodayTime;
    }

    private String NextDay()
    {
        String NextDayTime;

        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date=new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Formatting now and parsing it back sets the Calendar to the start of today before one
        // day is added; if parsing failed, c keeps the current time and the formatted result is
        // still tomorrow's date.
        Calendar c = Calendar.getInstance();
        try{
            c.setTime(sdf.parse(formatter.format(date)));
        }catch(ParseException e){
            Log.e("Review Class","NextDay-> "+e.getMessage());
            e.printStackTrace();
        }
        c.add(Calendar.DATE, 1);  // number of days to add
        NextDayTime =  sdf.format(c.getTime());
        return NextDayTime;
    }

/*******************************************************************************************************************/

    public void ReviewSpeakClick(View Speakview)  //Activity after press Speak button
    {AccentSpeech();}

/******************************************************************************************************************/

    private void TimerAction()    //Put time on screen
    {
        MyUDB.Open();
        // Setting writes this value, and it is read again on every question.
        int CounterAmount=MyUDB.ProfileInt(Username,9);  //Answer time in seconds from profile
        MyUDB.Close();

        if(RunTimer)
        {
            // With 30 seconds this counts 30000 ms, ticking about once per second.
            CDTimer= new CountDownTimer(CounterAmount*1000, 1000) {     //Seconds to milliseconds - tick every second
                public void onTick(long millisUntilFinished) {

                    // Minutes come from whole 60000 ms units and seconds from the remainder: 75000
                    // ms shows "01:15".
                    String Time=String.format(Locale.ENGLISH, "%02d:%02d", millisUntilFinished/60000, millisUntilFinished/1000%60);  //Minutes and seconds
                    TimeSecond.setText(Time);  //Insert to TimeSecond TextView


                }

                public void onFinish() {
                    // Timing out submits the current selection through the same path as the
                    // button.
                    CheckResponseStatus();
                }
            };
        }
    }

/*******************************************************************************************************************/

    /**Ask before leaving; the timer is paused while the dialog is shown */
    @Override
    public void onBackPressed() {
        final SweetAlertDialog PD = new SweetAlertDialog(Review.this, SweetAlertDialog.WARNING_TYPE);
        PD.setTitleText("آیا میخواهید خارج شوید!");
        PD.setConfirmText(getResources().getString(R.string.Confirm));
        PD.setCancelText(getResources().getString(R.string.Cancel));
        PD.show();  //This command display alert dialog

        // Stops the countdown so it cannot submit the answer while the dialog is open.
        CDTimer.cancel();

        PD.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Confirming opens MenuPage without finishing this Activity.
                Intent toBackPage = new Intent(Review.this, MenuPage.class);
                toBackPage.putExtra("Username", Username);
                startActivity(toBackPage);
                PD.cancel();
            }
        });

        PD.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Cancelling restarts the countdown from the full answer time, not from where it
                // stopped.
                CDTimer.start();
                PD.cancel();
            }
        });
    }

}
