/*
 * Looks up an account from the email and phone typed on this screen and, when one matches, opens
 * the PasswordRecovery screen with the returned username. Otherwise it shows a toast. The database
 * handler is created in onCreate and opened only for the single lookup.
 */
package com.brilevo.etude;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class PasswordInfo extends Activity {
    private String Email,Phone;
    private TextView PassEmail,PassPhone;
    private UserDBHandler MyUDB;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.passwordinfo);

    MyUDB = new UserDBHandler(this);

        ItemDefine();

    }



    /**
     * Both fields are read and trimmed before the lookup. The string "Wrong", matched ignoring
     * case, is the not-found answer, so any other value is passed on as the Username extra.
     */
    public void EmailPhoneSubmit(View v){
        String Username;
        ItemValues();

        MyUDB.Open();
        Username = MyUDB.PasswordRecovery(Email,Phone);
        MyUDB.Close();

        if(Username.equalsIgnoreCase("Wrong")) {
            Toast.makeText(getApplicationContext(), "Email or Phone is incorrect", Toast.LENGTH_LONG).show();
        }else{
            Intent i = new Intent(this,PasswordRecovery.class);
            i.putExtra("Username",Username);
            startActivity(i);
        }

    }

    private void ItemDefine(){
        PassEmail = findViewById(R.id.PassMail);
        PassPhone = findViewById(R.id.PassPhone);
    }

    private void ItemValues(){
        Email = PassEmail.getText().toString().trim();
        Phone = PassPhone.getText().toString().trim();
    }

    public void EmailPhoneCancel(View v){

        Intent i = new Intent(this,Login.class);
        startActivity(i);
    }


}
