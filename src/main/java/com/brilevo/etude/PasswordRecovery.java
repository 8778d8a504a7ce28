/*
 * Lets a user set a new password for the username received in the intent. The two entries are
 * checked, a PasswordRecoveryData task sends them to the server, and a Timer polls the static
 * PassResult that the task fills in. On "OK", the local user database gets the same password and
 * Login opens; any other answer shows an error dialog. PassResult is reset to null after each
 * answer, so the next attempt waits for a fresh one.
 */
package com.brilevo.etude;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Timer;
import java.util.TimerTask;

public class PasswordRecovery extends Activity {

    private TextView Username;
    private EditText NewPassword,NewRePassword;
    private String User,NewPass,NewRePass;
    private UserDBHandler MyUDB;
    /**
     * Null means no answer yet. The task writes it from its background thread, and the poll reads
     * it on the UI thread.
     */
    public static String PassResult=null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.passwordrecovery);

        MyUDB = new UserDBHandler(this);

        ItemDefine();
        ItemSet();


    }

    public void RecoverPassword(View v){

        ItemValues();

       if(ItemErrors()) ServerPasswordUpdate();
    }

    private void ItemDefine(){
        Username = findViewById(R.id.PassUser);
        NewPassword = findViewById(R.id.NewPassword);
        NewRePassword = findViewById(R.id.NewRePassword);
    }

    private void ItemSet(){
        User = getIntent().getExtras().getString("Username");
        Username.setText(User);

    }

    private void ItemValues(){
        NewPass = NewPassword.getText().toString();
        NewRePass = NewRePassword.getText().toString();
    }

    /**
     * Checks run in order and only the first problem is marked: an empty password, then an empty
     * verification, then a mismatch. For example, "abc" and "abd" set the mismatch error on the
     * first field and return false. Values are not trimmed, so a trailing space counts.
     */
    private boolean ItemErrors(){
        boolean CorrectData = false;

        if(NewPass.isEmpty()) {
            NewPassword.setError("Password must be defined");
        }else if(NewRePass.isEmpty()){
            NewRePassword.setError("Password verification is required");
       }else if(NewPass.equals(NewRePass)){
            CorrectData=true;
        } else NewPassword.setError("Password and Verify Password doesn't match");

        return CorrectData;
    }

    /**
     * The task runs on its own thread while the non-cancelable progress dialog covers the screen
     * until the poll sees a non-null result.
     */
    private void ServerPasswordUpdate(){

        new PasswordRecoveryData("https://learner-site.example/users/setpassword.php",User,NewPass).execute();

        final SweetAlertDialog PD = new SweetAlertDialog(PasswordRecovery.this,SweetAlertDialog.PROGRESS_TYPE);
        PD.getProgressHelper().setBarColor(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
        PD.getProgressHelper().setRimColor(ResourcesCompat.getColor(getResources(), R.color.BlueGray, null));
        PD.setTitleText("Loading");
        PD.setContentText("Please Wait till updating password ... ");
        PD.setCancelable(false);
        PD.show();

        final SweetAlertDialog PDE =new SweetAlertDialog(PasswordRecovery.this,SweetAlertDialog.ERROR_TYPE);
        final Timer TM = new Timer();
        // poll every second for the result written by PasswordRecoveryData
        TM.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(PassResult!=null && PassResult.equals("OK")) {
                            PD.cancel();
                            Toast.makeText(getApplicationContext(),"Password is changed Successfully",Toast.LENGTH_LONG).show();
                            LocalPasswordUpdate();
                            PassResult=null;
                            TM.cancel();
                        }
                        else if (PassResult!=null) { // NOK, Error, a connection error or any other answer
                            PD.cancel();
                            PDE.setTitleText("Server Error, Try later ... ");
                            PDE.setConfirmText("OK");
                            PDE.show();
                            PassResult=null;
                            TM.cancel();

                        }
                    }
                });
            }
        },1,1000);


    }

    private void LocalPasswordUpdate(){
            MyUDB.Open();
            MyUDB.UpdatePassword(User,NewPass);
            MyUDB.Close();

            EndAction();
    }

    private void EndAction(){

        Intent i = new Intent(this,Login.class);
        startActivity(i);
    }

    public void CancelRecover(View v){

        Intent i = new Intent(this,Login.class);
        startActivity(i);
    }
}
