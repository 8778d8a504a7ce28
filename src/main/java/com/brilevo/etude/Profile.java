/*
 * Shows the stored details for the username passed in the intent, then routes to MenuPage or
 * EditProfile. onCreate binds the views, fetches each detail through UserDBHandler.Profile with a
 * numeric selector, and then fills the views. This order matters because ItemSet reads the strings
 * that ItemValues sets.
 */
package com.brilevo.etude;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

public class Profile extends Activity {
    private TextView PfName,PfSurname,PfUsername,PfPassword,PfEmail,PfPhone,PfGender;
    private String Name,Surname,User,Pass,Email,Phone,Gender;
    private UserDBHandler MyDBH;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);

        MyDBH = new UserDBHandler(this);

        User = getIntent().getExtras().getString("Username");

        ItemDefine();
        ItemValues();
        ItemSet();
    }

    private void ItemDefine(){

        PfName = findViewById(R.id.ProfileName);
        PfSurname = findViewById(R.id.ProfileSurname);
        PfUsername = findViewById(R.id.ProfileUsername);
        PfPassword = findViewById(R.id.ProfilePassword);
        PfEmail = findViewById(R.id.ProfileMail);
        PfPhone = findViewById(R.id.ProfilePhone);
        PfGender =findViewById(R.id.ProfileGender);
    }

    private void ItemSet(){

        PfName.setText(Name);
        PfSurname.setText(Surname);
        PfUsername.setText(User);
        PfPassword.setText(Pass);
        PfEmail.setText(Email);
        PfPhone.setText(Phone);
        PfGender.setText(Gender);
    }

    /**
     * Only the username is passed on, so MenuPage has to look up anything else it needs.
     */
    public void ConfirmProfile(View v){

        Intent i = new Intent(this,MenuPage.class);
        i.putExtra("Username",User);
        startActivity(i);

    }

    public void EditProfile(View v){
        EndAction();
    }

    /**
     * Each value comes from its own Profile call, with selectors 1 to 7 inside one Open/Close
     * pair. From the fourth call on, the lookup key is the User value returned by selector 3.
     */
    private void ItemValues(){
        MyDBH.Open();

        Name = MyDBH.Profile(User,1);
        Surname = MyDBH.Profile(User,2);
        User = MyDBH.Profile(User,3);
        Pass = MyDBH.Profile(User,4);
        Email = MyDBH.Profile(User,5);
        Phone = MyDBH.Profile(User,6);
        Gender = MyDBH.Profile(User,7);

        MyDBH.Close();
    }

    /**
     * Forwards every loaded value, including the password, as extras so EditProfile starts from
     * the current data.
     */
    private void EndAction(){

        Intent i = new Intent(this,EditProfile.class);
        i.putExtra("Name",Name);
        i.putExtra("Surname",Surname);
        i.putExtra("Username",User);
        i.putExtra("Password",Pass);
        i.putExtra("Email",Email);
        i.putExtra("Phone",Phone);
        i.putExtra("Gender",Gender);
        startActivity(i);
    }
}
