/*
 * Lets the user choose the number of questions and the seconds per question, stored in profile
 * columns 8 and 9 through UserDBHandler. onCreate preselects both spinners from the stored values,
 * and each spinner's listener records its current item as text. SpinClick saves the pair and then
 * goes to MenuPage if a count was already stored, to Question on first setup when the question
 * table has rows, or back to MenuPage with a download prompt otherwise. MainDBTblname comes from
 * the Intent and names the table that CheckTable counts.
 */
package com.brilevo.etude;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

public class Setting extends Activity {

    private UserDBHandler MyUDB;
    private WordDBHandler MyWDB;
    private String Username,MainDBTblname;  //Put Username from Login Page to Use it on Program Pages
    private Spinner SpinCount, SpinTime;
    private String SelectedCount,SelectedTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)   //Method of Setting Class
    {
        super.onCreate(savedInstanceState);  //Super class
        setContentView(R.layout.setting);  //Set layout file

        MyUDB =new UserDBHandler(Setting.this);
        MyWDB=new WordDBHandler(Setting.this);

        Username= getIntent().getExtras().getString("Username"); //Get Username from previous page
        MainDBTblname=getIntent().getExtras().getString("MainDBTblname");

        MyUDB.Open();
        int CountAmount=MyUDB.ProfileInt(Username,8);
        int TimeAmount=MyUDB.ProfileInt(Username,9);
        MyUDB.Close();

        SpinCount =findViewById(R.id.SpinCount);
        // Maps a stored value to a position on a scale starting at 20 in steps of 5: a stored 30
        // selects position (30-20)/5 = 2.
        SpinCount.setSelection((CountAmount-20)/5);
        SpinCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinners also report their initial selection once laid out, which is how
                // SelectedCount gets a value before SpinClick when the user changes nothing.
                SelectedCount=String.valueOf(SpinCount.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        SpinTime=findViewById(R.id.SpinTime);
        SpinTime.setSelection((TimeAmount-20)/5);
        SpinTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SelectedTime=String.valueOf(SpinTime.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    private void QuestionCountTime(String Username , int Count , int Time)     //Insert number and time of questions
    {
        MyUDB.Open();
        MyUDB.UpdateQuestionCountTime(Username,Count,Time);
        MyUDB.Close();
    }

    public void SpinClick(View Spinview)     //Method of SpinClick Button
    {
        MyUDB.Open();
        // A non-zero count in column 8 marks setup as done before; the value is read before it is
        // overwritten below.
        if(MyUDB.ProfileInt(Username,8)!=0) //Question count already set: save and go back to the menu
        {// Insert number and time
            // SelectedCount and SelectedTime hold the spinner item texts and are parsed as
            // integers before saving.
            QuestionCountTime(Username , Integer.parseInt(SelectedCount) , Integer.parseInt(SelectedTime));
            Intent toMenu=new Intent(Setting.this, MenuPage.class);
            toMenu.putExtra("Username", Username);
            startActivity(toMenu);
        }
        else // Otherwise, where the question content check is checked, if true, refer to the test
        {
            if(CheckTable()) //Check question table
            {// Insert number and time
                QuestionCountTime(Username , Integer.parseInt(SelectedCount) , Integer.parseInt(SelectedTime));
                Intent toQuest=new Intent(Setting.this, Question.class);
                toQuest.putExtra("Username", Username);
                startActivity(toQuest);
            }
            else // There is no question or the database is not download
            {   Toast.makeText(getApplicationContext(),"لطفا قبل از هر اقدامی، بانک سوالات را دانلود کنید",Toast.LENGTH_LONG).show();
                // The choice is saved even without questions, so a later visit with a non-zero
                // count takes the first branch and goes straight to MenuPage.
                QuestionCountTime(Username , Integer.parseInt(SelectedCount) , Integer.parseInt(SelectedTime));
                Intent toMenu=new Intent(Setting.this, MenuPage.class);
                toMenu.putExtra("Username", Username);
                startActivity(toMenu);
            }
        }
        MyUDB.Close();
    }

    private boolean CheckTable()  //Check question table has rows
    {
        MyWDB.Open();

        int MyCount=0;

        try {
            // Any exception here, such as a missing table, is logged and treated as zero rows, so
            // CheckTable returns false.
            MyCount=MyWDB.WDBCount(MainDBTblname);
        }catch(Exception e){
            Log.e("Setting Class" , "CheckTable: FullTbl is not exist-> " + e.getMessage());
            MyCount=0;
        }
        MyWDB.Close();

        return MyCount!=0;
    }

}
