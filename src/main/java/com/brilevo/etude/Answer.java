/*
 * Shows one question, its answer and six more text fields, all read from WordDBHandler in a single
 * Open/Close pass, and moves on to the Question screen when the user confirms. The username,
 * question number and table name arrive as intent extras. They are passed on unchanged except the
 * number, which goes up by one.
 */
package com.brilevo.etude;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

public class Answer extends Activity
{
    private WordDBHandler MyADB;
    private int          QuestionNo;
    private String       MainDBTblname;
    private String       Username;
    private TextView RQ,RR,Es1,Es2,Es3,Ps1,Ps2,Ps3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer);
        MyADB=new WordDBHandler(this);
        ItemDefine();
        // Precondition: the starting intent must carry Username, QuestionNo and MainDBTblname,
        // since Cx is used without a null check.
        Bundle Cx     = getIntent().getExtras();
        Username      = Cx.getString("Username");
        QuestionNo    = Cx.getInt("QuestionNo");
        MainDBTblname = Cx.getString("MainDBTblname");
        ItemSet();
    }

    public void ConfirmAnswer(View v)
    {
        // Example: leaving question 4 starts Question with QuestionNo 5. This activity is not
        // finished, so it stays on the back stack.
        QuestionNo+=1;
        Intent en = new Intent(this, Question.class);
        en.putExtra("QuestionNo",QuestionNo);
        en.putExtra("Username",Username);
        en.putExtra("MainDBTblname",MainDBTblname);
        startActivity(en);
    }

    /**
     * The override is empty, so the back key does nothing and the screen can only be left through
     * ConfirmAnswer.
     */
    @Override
    public void onBackPressed()
    {}

    private void ItemDefine()
    {
        RQ = findViewById(R.id.QuestionA);
        RR = findViewById(R.id.Answer);
        Es1 = findViewById(R.id.EnglishSe1);
        Es2 = findViewById(R.id.EnglishSe2);
        Es3 = findViewById(R.id.EnglishSe3);
        Ps1 = findViewById(R.id.PersianSe1);
        Ps2 = findViewById(R.id.PersianSe2);
        Ps3 = findViewById(R.id.PersianSe3);
    }

    private void ItemSet()
    {
        // Every QuestionDisplay call below needs the database open, so all eight run between Open
        // and Close. The number argument picks which value for the question is returned.
        MyADB.Open();
        RQ.setText(MyADB.QuestionDisplay(MainDBTblname, QuestionNo, 3));
        RR.setText(MyADB.QuestionDisplay(MainDBTblname, QuestionNo, 4));
        Es1.setText(MyADB.QuestionDisplay(MainDBTblname, QuestionNo, 12));
        Es2.setText(MyADB.QuestionDisplay(MainDBTblname, QuestionNo, 13));
        Es3.setText(MyADB.QuestionDisplay(MainDBTblname, QuestionNo, 14));
        Ps1.setText(MyADB.QuestionDisplay(MainDBTblname, QuestionNo, 15));
        Ps2.setText(MyADB.QuestionDisplay(MainDBTblname, QuestionNo, 16));
        Ps3.setText(MyADB.QuestionDisplay(MainDBTblname, QuestionNo, 17));
        MyADB.Close();
    }

}
