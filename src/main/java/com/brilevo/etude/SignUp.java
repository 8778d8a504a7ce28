/*
 * Drives the registration screen. Submit checks connectivity, reads and trims the form, and
 * validates it field by field against local rules and the local user table, then posts the data to
 * a remote endpoint through SignUpData. The server's answer comes back through the static
 * RegisterResult, which a one-second Timer polls on the UI thread. "Registered" stores the same
 * user in the local SQLite table and opens ProfileSignUp; any other answer shows an error dialog.
 */
package com.brilevo.etude;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SignUp extends Activity {

    private EditText SignName,SignSurname,SignUser,SignPass,SignRePass,SignEmail,SignPhone;
    private RadioGroup SignRG;
    private String Name,Surname,User,Pass,RePass,Email,Phone,Gender,Status,RegisteredDate,DeviceInfo;
    private UserDBHandler MyDBH;
    /**
     * Written by SignUpData on its background thread and read by the polling timer. Null means no
     * answer yet, so each handled answer resets it to null.
     */
    public static String RegisterResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);

        MyDBH = new UserDBHandler(this);
        ItemDefine();

        // Computed once per activity creation and sent with every registration attempt from this
        // screen.
        DeviceInfo = getDeviceIdPseudo(this);
    }

    private void ItemDefine(){
        SignName = findViewById(R.id.NameText);
        SignSurname = findViewById(R.id.SurnameText);

        SignUser = findViewById(R.id.UsernameText);
        SignPass = findViewById(R.id.PasswordTextMain);
        SignRePass = findViewById(R.id.PasswordTextCheck);

        SignEmail = findViewById(R.id.MailText);
        SignPhone = findViewById(R.id.PhoneText);

        SignRG = findViewById(R.id.SignUpRadioGroup);
    }

    public void AlreadyMember(View view){
        // Opens Login on top of this screen.
        startActivity(new Intent(SignUp.this,Login.class));
    }

    /**
     * Order matters: ItemValues must fill the fields before ItemErrors reads them, and Open must
     * come before ItemErrors because UserCheck queries the database. Closing right after is fine
     * because ServerRegistration only starts the request, and LocalRegistration reopens the
     * handler when the answer arrives.
     */
    public void Submit(View view){
        if(InternetStatus()){
            ItemValues();
            MyDBH.Open();
            if(ItemErrors()){
                ServerRegistration();
            }
           MyDBH.Close();
        }
        else{
            // Without a connection nothing is read or validated; only a long toast is shown.
            Toast.makeText(getApplicationContext(),"اینترنت دستگاه متصل نمی باشد. لطفا مطمئن گردید.",Toast.LENGTH_LONG).show();
        }
    }

    private void ItemValues(){
        Name = SignName.getText().toString().trim();
        Surname = SignSurname.getText().toString().trim();
        User = SignUser.getText().toString().trim();
        Pass = SignPass.getText().toString().trim();
        RePass = SignRePass.getText().toString().trim();
        Email = SignEmail.getText().toString().trim();
        Phone = SignPhone.getText().toString().trim();
        RadioButton SignGender;
        int RadioID = SignRG.getCheckedRadioButtonId();
        SignGender = SignRG.findViewById(RadioID);
        Gender = SignGender.getText().toString();
        // Locale.ENGLISH keeps the yyyy-MM-dd string in Latin digits whatever the device locale.
        // The same string becomes both the local RegisteredDate and the server's LastTime field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH); // Calc current date
        RegisteredDate = sdf.format(new Date());
        // Every new account starts with Status Normal, both locally and on the server.
        Status = "Normal";
    }

    /**
     * Returns true only when every check passes. The checks form one else-if chain, so only the
     * first failing field gets an error marker; an empty Surname together with a bad email shows
     * just the Surname error. Email has no separate empty check because an empty string already
     * fails the address pattern.
     */
    private boolean ItemErrors(){
        boolean Flag = false;
        if(Name.isEmpty()){
            SignName.setTextColor(Color.RED);
            SignName.setError("Name is required");
        }
        else if(Surname.isEmpty()){
            SignSurname.setError("Family Name is required");
        }
        else if(User.isEmpty()){
            SignUser.setError("Username is required");
        }
        else if(!MyDBH.UserCheck(User)){
            SignUser.setError("This Username is already exists");
        }
        else if(Pass.isEmpty()){
            SignPass.setError("Password is required");
        }
        else if(RePass.isEmpty()){
            SignRePass.setError("Confirmation Password is required");
        }
        else if(!isValidEmail(Email)){
            SignEmail.setError("Email Address is invalid");
        }
        else if(Phone.isEmpty()){
            SignPhone.setError("Mobile Number is required");
        }
        else if(!isValidPhone(Phone)){
            SignPhone.setError("Mobile Number is invalid: 09123456789");
        }
        else if(!Pass.equals(RePass)){
            SignPass.setError("Password and Verify Password doesn't match");
        }
        else{
            Flag = true;
        }
        return Flag;
    }

    private boolean isValidEmail(CharSequence target) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private boolean isValidPhone(CharSequence target) {
        // Needs exactly 11 characters as well as the platform phone pattern. 09123456789 passes,
        // while the same number written with a +98 prefix has 13 characters and fails.
        return (target.length() == 11) && android.util.Patterns.PHONE.matcher(target).matches();
    }

    private void ServerRegistration(){

        // Qcount and Qtime go out as empty strings. SignUpData URL-encodes every value, so none of
        // them may be null.
        SignUpData SD = new SignUpData("https://app-server.example/users/register.php",Name,Surname,User,Pass,Email,Gender, Status,DeviceInfo,RegisteredDate,Phone,"","");
        SD.execute();

        final SweetAlertDialog PD = new SweetAlertDialog(SignUp.this, SweetAlertDialog.PROGRESS_TYPE);
        PD.getProgressHelper().setBarColor(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
        PD.getProgressHelper().setRimColor(ResourcesCompat.getColor(getResources(),R.color.BlueGray,null));
        PD.setTitleText("Loading");
        PD.setContentText("Please Wait till registration is completed ... ");
        // Not cancelable, so the user stays on the progress dialog until the poll sees an answer.
        PD.setCancelable(false);
        PD.show();

        // Created once up front and shown by whichever error branch fires.
        final SweetAlertDialog PDE = new SweetAlertDialog(SignUp.this, SweetAlertDialog.ERROR_TYPE);
        final Timer TM = new Timer();
        // Poll every second for the server answer set by SignUpData
        TM.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, but dialogs and activity starts
                // must happen on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each branch cancels the progress dialog, clears RegisterResult and
                        // cancels the timer. This keeps a handled answer from being picked up
                        // again by a later submit's poll.
                        if(RegisterResult != null && RegisterResult.equals("Exist")){
                            PD.cancel();
                            PDE.setTitleText("User is Exist, Change the Username");
                            PDE.setConfirmText("OK");
                            PDE.show();
                            RegisterResult = null;
                            TM.cancel();
                        }
                        else if(RegisterResult != null && RegisterResult.equals("Registered")){
                            PD.cancel();
                            // Only a registration the server confirmed is copied into the local
                            // table.
                            LocalRegistration();
                            RegisterResult = null;
                            TM.cancel();
                        }
                        else if(RegisterResult != null){ // NotRegistered, an error or any other answer
                            PD.cancel();
                            PDE.setTitleText("Server Error, Try later ... ");
                            PDE.setConfirmText("OK");
                            PDE.show();
                            RegisterResult = null;
                            TM.cancel();
                        }
                    }
                });
            }
        },1, 1000);
    }

    private void LocalRegistration(){
        MyDBH.Open();
        // Uses the values captured by ItemValues at submit time, not whatever the form holds now.
        MyDBH.Register(this.Name, this.Surname, this.User, this.Pass, this.Email, this.Phone, this.Gender, this.Status, this.RegisteredDate);
        MyDBH.Close();
        EndAction();
    }

    private void EndAction(){
        Intent IN = new Intent(SignUp.this,ProfileSignUp.class);
        // ProfileSignUp receives the username as typed, after trimming.
        IN.putExtra("Username",User);
        startActivity(IN);
        Toast.makeText(getApplicationContext(),"Registration was completed successfully.",Toast.LENGTH_LONG).show();
    }

    private boolean InternetStatus() {
        ConnectivityManager CM = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo NetInfo = CM.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return NetInfo != null && NetInfo.isConnected();
    }

    private String getDeviceIdPseudo(Context mContext){
        // Builds Build.SERIAL, then "::", then seven digits, each the length modulo 10 of a build
        // string. For example, a MODEL of 12 characters adds the digit 2.
        String DevIDShort = "" + Build.SERIAL;
        DevIDShort = DevIDShort + "::" + (Build.PRODUCT.length() % 10) + (Build.BOARD.length() % 10)
                + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10);
        return DevIDShort;
    }
}
