package com.brilevo.etude;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

public class History extends Activity
{
    //Item Defination
    private ProgressBar PGBank, PGStudy, PGL1, PGL2, PGL3, PGL4, PGL5, PGLearned;
    private TextView HistoryBank, HistoryStudy, HistoryLearn1, HistoryLearn2, HistoryLearn3, HistoryLearn4, HistoryLearn5, HistoryLearned, ResultText, HistoryTodayDate, HistoryLastDate, HistoryNextDate;

    //Database Handler
    private String Username, Tablename, MainDBTblname, ProPer;
    private ProfileDBHandler MyPfDB;
    private WordDBHandler MyWDB;
    private UserDBHandler MyUDB;

    //Pie Chart
    private PieChart MyPieChart;

    //Creating the Activity
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);

        //Get the username
        Username = getIntent().getExtras().getString("Username");

        //Set Value of MainDBTblname Here
        MainDBTblname = getIntent().getExtras().getString("MainDBTblname");

        // Table and database names are built per user; for "user1" the table is "[user1Tbl]" and
        // the database is "user1DB".
        String UsernameTbl = Username + "Tbl";
        // The square brackets quote the table name as an SQLite identifier, and this bracketed
        // form is what every handler call in this class receives.
        Tablename = "[" + UsernameTbl + "]";
        String UserDB = Username + "DB";

        //Create object of item
        ItemDefine();

        //Create Database Object And Set Pie Chart Value
        MyPfDB = new ProfileDBHandler(History.this, UserDB);
        MyWDB = new WordDBHandler(History.this);
        MyUDB = new UserDBHandler(History.this);

        MyPieChart = findViewById(R.id.PieChart1);
        // Slice values become shares of the total of all entries, so the chart still sums to 100%
        // when zero-count slices are left out.
        MyPieChart.setUsePercentValues(true);
        MyPieChart.setDrawEntryLabels(false);

        MyPieChart.setDescription(null);
        MyPieChart.getLegend().setWordWrapEnabled(true);

        // The animation runs over 3000 ms along the X axis.
        MyPieChart.animateX(3000);

        //Open Database For Use
        MyWDB.Open();
        MyPfDB.Open();
        // All three handlers must be open before the count queries below run, and they stay open
        // until LastNextDate has read the review dates.
        MyUDB.Open();

        //Used for Creating Pie Chart
        AddDataSet(Tablename);

        //Show Report Level of User Knowledge
        MyPieChart.setCenterText(getResources().getString(R.string.Report) + "\n" + ProPer + " %");

        //Used for student progresss
        MyProgressing(Tablename);

        //Call QuestionAmount Method For User Message When They Open History Page
        QuestionAmount(Tablename);

        //Get Last/Next Date In The Form of Solar
        LastNextDate();

        //Close Database After Use
        MyWDB.Close();
        MyPfDB.Close();
        MyUDB.Close();
    }

    //-------------------------------------------------------------------------
    //Bind The Layout Views
    private void ItemDefine()
    {
        //Progressing Element Defination
        PGBank = findViewById(R.id.PGBank);
        PGStudy = findViewById(R.id.PGStudy);
        PGL1 = findViewById(R.id.PGL1);
        PGL2 = findViewById(R.id.PGL2);
        PGL3 = findViewById(R.id.PGL3);
        PGL4 = findViewById(R.id.PGL4);
        PGL5 = findViewById(R.id.PGL5);
        PGLearned = findViewById(R.id.PGLearned);

        HistoryBank = findViewById(R.id.HistoryBank);
        HistoryStudy = findViewById(R.id.HistoryStudy);
        HistoryLearn1 = findViewById(R.id.HistoryLearn1);
        HistoryLearn2 = findViewById(R.id.HistoryLearn2);
        HistoryLearn3 = findViewById(R.id.HistoryLearn3);
        HistoryLearn4 = findViewById(R.id.HistoryLearn4);
        HistoryLearn5 = findViewById(R.id.HistoryLearn5);
        HistoryLearned = findViewById(R.id.HistoryLearned);

        ResultText = findViewById(R.id.HistoryText);
        HistoryTodayDate = findViewById(R.id.HistoryTodayDate);
        HistoryLastDate = findViewById(R.id.HistoryLastDate);
        HistoryNextDate = findViewById(R.id.HistoryNextDate);
    }

    //Creating Pie Chart Method
    private void AddDataSet(String TableName)
    {
        //Create A 'PieEntry' List
        List<PieEntry> Entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        //Create Variables
        int Bank, Study, Learn1, Learn2, Learn3, Learn4, Learn5, Learned;

        //Set Values Of Variables To Method
        Learn1 = MyPfDB.HistoricalStepCount(TableName,1); // 1 Step
        Learn2 = MyPfDB.HistoricalStepCount(TableName,2); // 2 Step
        Learn3 = MyPfDB.HistoricalStepCount(TableName,3); // 3 Step
        Learn4 = MyPfDB.HistoricalStepCount(TableName,4); // 4 Step
        Learn5 = MyPfDB.HistoricalStepCount(TableName,5); // 5 Step
        Learned = MyPfDB.ReviewWordsCount(TableName,"End"); // The Words Which Imported To Users Mind
        Bank = MyWDB.WDBCount(MainDBTblname); // The Contain of Bank

        float Result;
        // The cast makes this float division so fractions survive. Each word weighs its step (1 to
        // 5, or 6 once learned), against a maximum of 6 per bank word. Example: Bank=10, Learn1=2,
        // Learned=1 gives (2+6)/60*100 = 13.33.
        Result = (float) ((Learn1*1) + (Learn2*2) + (Learn3*3) +  (Learn4*4) +  (Learn5*5) +  (Learned*6)) / (Bank*6) * 100;
        // ProPer is read by onCreate for the centre text, so AddDataSet must run before that.
        // Locale.ENGLISH keeps Latin digits and a dot separator on any device locale.
        ProPer = String.format(Locale.ENGLISH, "%.2f", Result);
        // Study is whatever part of the bank is not counted in any step or as learned.
        Study = Bank - Learned - Learn5 - Learn4 - Learn3 - Learn2 - Learn1; //The Remaining Words

        //Condition For Adding Pie Entry
        if (Learn1 != 0 ){Entries.add(new PieEntry(Learn1 , "مرحله اول یادگیری")); colors.add(ResourcesCompat.getColor(getResources(), R.color.Yellow,null));}
        if (Learn2 != 0 ){Entries.add(new PieEntry(Learn2 , "مرحله دوم یادگیری")); colors.add(ResourcesCompat.getColor(getResources(), R.color.Orange, null));}
        if (Learn3 != 0 ){Entries.add(new PieEntry(Learn3 , "مرحله سوم یادگیری")); colors.add(ResourcesCompat.getColor(getResources(), R.color.Blue, null));}
        if (Learn4 != 0 ){Entries.add(new PieEntry(Learn4 , "مرحله چهارم یادگیری")); colors.add(ResourcesCompat.getColor(getResources(), R.color.Pink, null));}
        if (Learn5 != 0 ){Entries.add(new PieEntry(Learn5 , "مرحله پنجم یادگیری")); colors.add(ResourcesCompat.getColor(getResources(), R.color.Violet, null));}
        if (Learned != 0 ){Entries.add(new PieEntry(Learned , "حافظه دائم")); colors.add(ResourcesCompat.getColor(getResources(), R.color.Brown, null));}
        if (Study != 0 ){Entries.add(new PieEntry(Study , "مطالعه نشده")); colors.add(ResourcesCompat.getColor(getResources(), R.color.Green, null));}

        //Create Pie Chart Data
        PieDataSet Dataset = new PieDataSet(Entries, ""); //Label Under the pie chart
        Dataset.setSliceSpace(1f); //Space between 2 element
        Dataset.setValueTextSize(15f);// Text size in the pie
        Dataset.setValueFormatter(new PercentFormatter());// Convert to percent

        Dataset.setColors(colors);

        Legend PieLegend = MyPieChart.getLegend(); //Definaton Legend
        PieLegend.setForm(Legend.LegendForm.CIRCLE);
        PieLegend.setTextColor(ResourcesCompat.getColor(getResources(), R.color.Whitest,null));

        PieLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
        PieLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        PieLegend.setOrientation(Legend.LegendOrientation.VERTICAL);
        PieLegend.setDrawInside(false);

        PieData Data = new PieData(Dataset);
        MyPieChart.setData(Data);
        MyPieChart.invalidate();
    }

    //History Report Statistics
    private void MyProgressing(String TableName)
    {
        //Create Variables
        int Bank, Study, Learn1, Learn2, Learn3, Learn4, Learn5, Learned;

        //Set Values Of Variables To Method
        Learn1 = MyPfDB.HistoricalStepCount(TableName,1); // 1 Step
        Learn2 = MyPfDB.HistoricalStepCount(TableName,2); // 2 Step
        Learn3 = MyPfDB.HistoricalStepCount(TableName,3); // 3 Step
        Learn4 = MyPfDB.HistoricalStepCount(TableName,4); // 4 Step
        Learn5 = MyPfDB.HistoricalStepCount(TableName,5); // 5 Step
        Learned = MyPfDB.ReviewWordsCount(TableName,"End"); // The Words Which Imported To Users Mind
        Bank = MyWDB.WDBCount(MainDBTblname); // The Contain of Bank
        // These are the same counts as in AddDataSet, read again from the database.
        Study = Bank - Learned - Learn5 - Learn4 - Learn3 - Learn2 - Learn1; //The Remaining Words

        // Every bar uses Bank as its maximum, so each bar shows its share of the bank; the bank
        // bar itself is always full.
        PGBank.setMax(Bank);
        PGBank.setProgress(Bank);
        HistoryBank.setText(String.valueOf(Bank));

        PGStudy.setMax(Bank);
        PGStudy.setProgress(Study);
        HistoryStudy.setText(String.valueOf(Study));

        PGL1.setMax(Bank);
        PGL1.setProgress(Learn1);
        HistoryLearn1.setText(String.valueOf(Learn1));

        PGL2.setMax(Bank);
        PGL2.setProgress(Learn2);
        HistoryLearn2.setText(String.valueOf(Learn2));

        PGL3.setMax(Bank);
        PGL3.setProgress(Learn3);
        HistoryLearn3.setText(String.valueOf(Learn3));

        PGL4.setMax(Bank);
        PGL4.setProgress(Learn4);
        HistoryLearn4.setText(String.valueOf(Learn4));

        PGL5.setMax(Bank);
        PGL5.setProgress(Learn5);
        HistoryLearn5.setText(String.valueOf(Learn5));

        PGLearned.setMax(Bank);
        PGLearned.setProgress(Learned);
        HistoryLearned.setText(String.valueOf(Learned));
    }

    //User Progress Message
    private void QuestionAmount(String TableName)
    {
        //Call touch Method foe getting date method
        String Date = TodayDate();

        //Get Information From Database Handler
        int ReviewCount = MyPfDB.QuestionCounter(TableName, Date);//Review Word in Today Date
        int QuestionLimit = MyUDB.ProfileInt(Username, 8); // User Limit Per Day
        int TodayCount = MyPfDB.NewWordsCount(TableName, Date);
        int Bank = MyWDB.WDBCount(MainDBTblname);
        int ProfileDBCount = MyPfDB.PfDBCount(TableName);// User Learning Count
        // Remaining counts bank words that have never entered the user's profile table.
        int Remaining = Bank - ProfileDBCount;// Remaining of student english lesson
        // Per is what is left of today's new-word limit. Example: limit 20 with 15 started today
        // gives 5, and if Remaining is 3 it is lowered to 3 below.
        int Per = QuestionLimit - TodayCount;// Remaining Words for learning
        //Note. if remaning Per be un positive  then that cant be learn new words but if it be 0 then that's can, careful !!!
        if (Remaining <= Per){Per = Remaining;}// If the remaining words was less than learnable word then today p change to remaining

        // A count of zero means the user has not started any word yet, so none of the review
        // messages apply.
        if (ProfileDBCount != 0)
        {
            if (Remaining > 0 && ReviewCount == 0 && Per <= 0)
            {
                ResultText.setText("شما برای امروز، به تمامی سوالات پاسخ داده اید و هیچ سوالی برای مرور وجود ندارد");
            }
            else if (Remaining > 0 && ReviewCount == 0 && Per > 0)
            {
                ResultText.setText("شما برای امروز، تمامی سوالات مراحل گذشته خود را مرور کردید با این وجود تعداد " + Per + " سوال جدید برای یادگیری وجود دارد");
            }
            else if (Remaining > 0 && ReviewCount > 0 && Per > 0)
            {
                ResultText.setText("برای امروز، تعداد " + ReviewCount + " مرور سوالات مطالعه شده و همچنین تعداد " + Per + " سوال جدید برای یادگیری وجود دارد");
            }
            else if (Remaining > 0 && ReviewCount > 0 && Per <= 0)// today's new words are done, reviews are left
            {
                ResultText.setText("برای امروز، تعداد " + ReviewCount + " مرور سوالات مطالعه شده وجود دارد");
            }
            else if (Remaining <= 0 && ReviewCount > 0)
            {
                ResultText.setText("شما بانک سوالات مربوط به این دیتابیس را باتمام رسانده اید با این وجود برای امروز تعداد "+ReviewCount+"مرور سوالات مطالعه شده وجود دارد");
            }
            else
            {
                ResultText.setText("با تبریک فراوان، شما تمامی مراحل مربوط به این دیتابیس را با موفقیت باتمام رسانده اید و تمامی واژگان به حافظه دانم شما منتقل شده است.");
            }
        }
        else
        {
            ResultText.setText("شما هنوز آزمونی را شروع ننموده اید، پیشنهاد میگردد در اولین فرصت روند انتقال دانش از حافظه کوتاه مدت به حافظه دائم ذهنتان را آغاز نمایید");
        }
    }

    //Date Method
    private String TodayDate()
    {
        // Dates use zero-padded yyyy-MM-dd with Locale.ENGLISH, so plain string comparison in
        // LastNextDate orders them by date.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return formatter.format(new Date());
    }

    //----------------------------------------------------------------------------------------------------
    //Return To Main Page => Back Action
    @Override
    public void onBackPressed()
    {
        // The menu is started with only Username. This activity is not finished here, because the
        // default back handling is not called.
        Intent intent = new Intent(History.this, MenuPage.class);
        intent.putExtra("Username", Username);
        startActivity(intent);
    }

    //Next Go To Main Page Method
    public void HistoryReturn(View view)
    {
        Intent intent = new Intent(History.this, MenuPage.class);
        intent.putExtra("Username", Username);
        startActivity(intent);
    }

    //----------------------------------------------------------------------------------------------------
    //Get The Date Of Solar (شمسی)
    private String SolarDate(String MiladiDate)
    {
        // The method returns null when the input cannot be parsed as yyyy-MM-dd.
        String SolarDate = null;
        try
        {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(MiladiDate);
            Calendar Cal = Calendar.getInstance();
            Cal.setTime(date);

            //Convert Calendar to GrgYear And GrgMonth And GrgDay
            int GrgYear = Cal.get(Calendar.YEAR);
            // Calendar months are zero-based, so adding 1 gives 1 to 12 for initGrgDate.
            int GrgMonth = Cal.get(Calendar.MONTH) + 1;
            int GrgDay = Cal.get(Calendar.DAY_OF_MONTH);

            //Convert GrgYear , GrgMonth And GrgDay To Solar Date => Set Time To GrgDate Method For Calender
            PersianDate SolarYear = new PersianDate();
            SolarYear.initGrgDate(GrgYear, GrgMonth, GrgDay);

            //Call Format-Style For Solar Date => ("l j F y")
            PersianDateFormat pdformater1 = new PersianDateFormat("l j F y");
            SolarDate = pdformater1.format(SolarYear);
        }
        catch (ParseException e)
        {
            Log.e("History Class", "Error in TRY/CATCH -> " + e.getMessage());
            e.printStackTrace();
        }

        return SolarDate;
    }

    private void LastNextDate()
    {
        String Date = TodayDate();
        HistoryTodayDate.setText(SolarDate(Date));

        // The review dates are read only when the profile table has rows; otherwise both fields
        // show "-".
        if (CheckPrfDBCount())
        {
            String Last = MyPfDB.FindLastDate(Tablename);// Give The Last Review Date In DB
            String JustNext = MyPfDB.BaseDate(Tablename);// Give The Next Review Date In DB

            HistoryLastDate.setText(SolarDate(Last));

            // This comparison is valid only because both strings are fixed-width yyyy-MM-dd. A
            // next review date earlier than today is shown as "-" instead of a past date.
            if(JustNext.compareToIgnoreCase(TodayDate()) < 0)
            {
                HistoryNextDate.setText("-");
            }
            else
            {
                HistoryNextDate.setText(SolarDate(JustNext));
            }
        }
        else
        {
            HistoryLastDate.setText("-");
            HistoryNextDate.setText("-");
        }
    }

    //Is Empty Database Checker
    private boolean CheckPrfDBCount()
    {
        boolean YesNot = false;
        // The method returns true only when the profile table holds at least one row.
        int DBCount = MyPfDB.PfDBCount(Tablename);

        if (DBCount != 0)
        {
            YesNot = true;
        }

        return YesNot;
    }
}
