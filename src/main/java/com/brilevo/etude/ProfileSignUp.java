/*
 * Shows a newly signed-up user's stored profile and lets them confirm it or go back to edit it.
 * onCreate takes the username from the launching intent and writes two values of 20 for that user
 * through UpdateQuestionCountTime. It then reads seven profile fields into the string fields and
 * copies them into the matching text views. ItemValues must fill those fields before ItemSet shows
 * them and before EditSignUp forwards them.
 */
package com.brilevo.etude;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

public class ProfileSignUp extends Activity {
    // Components
    private TextView PfSName, PfSSurname, PfSUsername, PfSPassword, PfSEmail, PfSPhone, PfSGender;
    // Misc
    private String Name, Surname, User, Pass, Email, Phone, Gender;
    //OBJECT
    private UserDBHandler MyDBH;
    //===================================================
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profilesignup);
        MyDBH = new UserDBHandler(this);
        Bundle BD = getIntent().getExtras();
        // The launching intent must carry "Username", since getExtras returns null when an intent
        // has no extras.
        User = BD.getString("Username");
        MyDBH.Open(); MyDBH.UpdateQuestionCountTime(User, 20, 20); MyDBH.Close();
        // Methods
        ItemDefine();
        // The views are bound first and the values read second, so ItemSet can pair them in one
        // pass.
        ItemValues();
        ItemSet();
    }
    //-----------------------------------------------------------
    private void ItemDefine() {
        PfSName = findViewById(R.id.ProfileSignName);
        PfSSurname = findViewById(R.id.ProfileSignSurname);
        PfSUsername = findViewById(R.id.ProfileSignUsername);
        PfSPassword = findViewById(R.id.ProfileSignPassword);
        PfSEmail = findViewById(R.id.ProfileSignMail);
        PfSPhone = findViewById(R.id.ProfileSignPhone);
        PfSGender = findViewById(R.id.ProfileSignGender);
    }
    //-----------------------------------------------------------
    private void ItemValues() {
        MyDBH.Open();
        Name = MyDBH.Profile(User, 1);
        Surname = MyDBH.Profile(User, 2);
        // User is reassigned here, so fields 4 to 7 are looked up with the value returned for
        // field 3.
        User = MyDBH.Profile(User, 3);
        Pass = MyDBH.Profile(User, 4);
        Email = MyDBH.Profile(User, 5);
        Phone = MyDBH.Profile(User, 6);
        Gender = MyDBH.Profile(User, 7);
        MyDBH.Close();
    }
    //-----------------------------------------------------------
    private void ItemSet() {
        PfSName.setText(Name);
        PfSSurname.setText(Surname); PfSUsername.setText(User);
        PfSPassword.setText(Pass);
        PfSEmail.setText(Email); PfSPhone.setText(Phone);
        PfSGender.setText(Gender);
    }
    //-----------------------------------------------------------
    public void ConfirmSignUp(View view) {
        Intent I = new Intent(this, Login.class);
        // Goes to Login with no extras, so the user signs in from scratch.
        startActivity(I);
    }
    //-----------------------------------------------------------
    public void EditSignUp(View view) {
        // Every field read in ItemValues is sent under its own key so that EditSignUp can prefill
        // its form.
        Intent I = new Intent(this, EditSignUp.class);
        I.putExtra("Name", Name); I.putExtra("Surname", Surname);
        I.putExtra("Username", User); I.putExtra("Password", Pass); I.putExtra("Email", Email);
        I.putExtra("Phone", Phone); I.putExtra("Gender", Gender);
        startActivity(I);
    }
}
