/*
 * Shows the correct answer and example sentences for one row after a wrong answer in Review.
 * onCreate reads Username, ListPointer, ResponseID and Category from the Intent, opens the user's
 * profile database and fills the views from row ResponseID. The back key does nothing, so the only
 * way out is the answer button, which starts Review at ListPointer+1 with the same category and
 * finishes this screen; the missed question is therefore not asked again in this pass.
 */
package com.brilevo.etude;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

public class ReviewResponse extends Activity
{

    private TextView RRQ,RRR,RPs1, RPs2, RPs3,REs1,REs2,REs3;
    private String Username,Tablename,MyCategory;             //Put Username from Login Page to Use it on All Pages
    private ProfileDBHandler MyPDB;  //My ProfileDB Class provided on ProfileDBHandler Class
    /**
     * ResponseID is a row id in the user table, while ListPointer is a position in Review's list;
     * only ListPointer is passed back.
     */
    private int ResponseID,ListPointer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)   //Method of ReviewResponse Class
    {
        super.onCreate(savedInstanceState);  //Super class
        setContentView(R.layout.reviewresponse);  //Set layout file

        ItemDefine();

        Username = getIntent().getExtras().getString("Username"); //Get Username from previous page
        ListPointer =getIntent().getExtras().getInt("ListPointer");
        ResponseID=getIntent().getExtras().getInt("ResponseID");
        MyCategory= getIntent().getExtras().getString("Category");

        // Built the same way as in Review, so both screens read the same table, e.g. "[u1Tbl]".
        Tablename = "[" + Username + "Tbl]";

        String MyDBName = Username + "DB";   //Conjunction of Username and DB for Database Name
        MyPDB = new ProfileDBHandler(ReviewResponse.this,MyDBName); //Call ProfileDB class From PDBHandler Class - Start from new Class and refer to data in previous class

        ItemSet();
    }

/*******************************************************************************************************************/

    private void ItemSet()     //Display Answer according to list
    {
        MyPDB.Open();
        // Column 3 is the question text, as in Review, and column 4 the answer; columns 12 to 14
        // fill RREnglishSe1 to 3 and columns 15 to 17 fill RRPersianSe1 to 3.
        RRQ.setText(MyPDB.PfDBDisplay(Tablename,ResponseID,3));
        RRR.setText(MyPDB.PfDBDisplay(Tablename,ResponseID,4));
        REs1.setText(MyPDB.PfDBDisplay(Tablename,ResponseID,12));
        REs2.setText(MyPDB.PfDBDisplay(Tablename,ResponseID,13));
        REs3.setText(MyPDB.PfDBDisplay(Tablename,ResponseID,14));
        RPs1.setText(MyPDB.PfDBDisplay(Tablename,ResponseID,15));
        RPs2.setText(MyPDB.PfDBDisplay(Tablename,ResponseID,16));
        RPs3.setText(MyPDB.PfDBDisplay(Tablename,ResponseID,17));
        MyPDB.Close();
    }

/*******************************************************************************************************************/

    private void ItemDefine()     //Called from onCreate Method to Define Items
    {
        RRQ = findViewById(R.id.RRQuestion);
        RRR = findViewById(R.id.RRAnswer);
        REs1 = findViewById(R.id.RREnglishSe1);
        REs2 = findViewById(R.id.RREnglishSe2);
        REs3 = findViewById(R.id.RREnglishSe3);
        RPs1 = findViewById(R.id.RRPersianSe1);
        RPs2 = findViewById(R.id.RRPersianSe2);
        RPs3 = findViewById(R.id.RRPersianSe3);
    }

/*******************************************************************************************************************/

    @Override
    public void onBackPressed()     //Block back button
    {/*The user has to go on with the ReviewResAnswer button,
      which moves the list pointer to the next question */
    }

    public void ReviewResAnswer(View Answview)     //Method of ReviewResAnswer Button
    {
        Intent toReview=new Intent(ReviewResponse.this, Review.class);
        toReview.putExtra("Username", Username);
        toReview.putExtra("ListPointer", ListPointer+1);
        toReview.putExtra("Category", MyCategory);
        startActivity(toReview);
        // Finishing keeps this screen out of the back stack, as Review does after each step.
        finish();
    }

}
