/*
 * Lets the user pick a review mode and starts Review with that mode's Category string, the
 * username and ListPointer 0, so every review begins at the first id of its list. The Category
 * values "ReviewWrong", "ReviewAll" and "ReviewNew" must match the names Review checks. The return
 * button and the back key both open MenuPage with the username instead of closing this screen.
 */
package com.brilevo.etude;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

public class ReviewCategory extends Activity
{
    private String Username;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)   //Method of ReviewCategory Class
    {
        super.onCreate(savedInstanceState);  //Super class
        setContentView(R.layout.reviewcategory);  //Set layout file

        // Username is the only state and is forwarded unchanged to every screen started here.
        Username = getIntent().getExtras().getString("Username"); //Get Username from previous page
    }

/*******************************************************************************************************************/

    public void ReviewWrongBtn(View wrongview)     //Method of ReviewWrong Button
    {
        Intent toReview1=new Intent(ReviewCategory.this, Review.class);
        toReview1.putExtra("Username", Username);  //Tranfer Username to next page
        // Starting at 0 restarts the chosen list; Review itself moves the pointer forward.
        toReview1.putExtra("ListPointer", 0);
        toReview1.putExtra("Category", "ReviewWrong");
        startActivity(toReview1);
    }

    public void ReviewAllBtn(View allview)     //Method of ReviewAll Button
    {
        Intent toReview2=new Intent(ReviewCategory.this, Review.class);
        toReview2.putExtra("Username", Username);
        toReview2.putExtra("ListPointer", 0);
         toReview2.putExtra("Category", "ReviewAll");
        startActivity(toReview2);
    }

    public void ReviewNewBtn(View newview)     //Method of ReviewNew Button
    {
        Intent toReview3=new Intent(ReviewCategory.this, Review.class);
        toReview3.putExtra("Username", Username);
        toReview3.putExtra("ListPointer", 0);
        toReview3.putExtra("Category", "ReviewNew");
        startActivity(toReview3);
    }

    public void ReviewReturn(View returnview)     //Method of Return Button
    {
        Intent toMenu=new Intent(ReviewCategory.this, MenuPage.class);
        toMenu.putExtra("Username", Username);
        startActivity(toMenu);
    }

/*******************************************************************************************************************/

    @Override
    public void onBackPressed() {
        // Back starts MenuPage without calling super, so this Activity is not finished and stays
        // on the stack underneath.
        Intent toBackPage=new Intent(ReviewCategory.this, MenuPage.class);
        toBackPage.putExtra("Username", Username);
        startActivity(toBackPage);
    }

}
