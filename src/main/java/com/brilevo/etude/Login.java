/*
 * Runs the sign-in screen: it binds the views, restores saved credentials, and on a login tap
 * checks the local user database first. It falls back to the server only when the user is unknown
 * locally and a network is up. The server call runs in LoginData, which writes its reply into the
 * static LoginResult, and CheckServerUsers polls that field once a second on the UI thread. A JSON
 * reply is parsed into the profile fields, stored locally through UserDBHandler, and then MenuPage
 * is opened. An error reply is shown in a dialog and in the result text.
 */
package com.brilevo.etude;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Login extends Activity
{
    private EditText LoginUsername;
    private EditText LoginPassword;
    private CheckBox LoginRememberMe;

    private TextView LoginText;
    private TextView Version;
    /**
     * Written by LoginData on its background thread and read by the polling timer; null means no
     * reply yet, and it is reset to null after each handled reply so the next login starts with no
     * reply.
     */
    public static String LoginResult;

    private final String KEY_USERNAME = "Username";
    private final String KEY_PASSWORD = "Password";
    private final String KEY_REMEMBER = "RememberME";
    /**
     * User and Pass hold the values typed at the last tap; after a server login JsonParser
     * replaces User and fills the other fields from the reply.
     */
    private String User,Pass,Name,Email,Phone,Gender,Status,DeviceInfo,RegisteredDate,Surname;

    private UserDBHandler MyDBase;
    private SharedPreferences MySharedPref;
    private SharedPreferences.Editor MyEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);

        MyDBase = new UserDBHandler(this);
        //Create the word database
        WordDBHelper DBHelper = new WordDBHelper(Login.this);
        DBHelper.CreateWordDB();

        ItemDefine(); //Bind views
        SharedDefine(); //Load saved preferences into the remember check box
        // The version shown is the literal appended here to the localized label, not a value read
        // from the package.
        String result = getResources().getString(R.string.NewVersion) + "3.1.2";
        Version.setText(result);


        // Fields are prefilled from preferences; the password was saved only if remember was
        // checked at the last successful login, otherwise that field is left blank.
        LoginUsername.setText(MySharedPref.getString(KEY_USERNAME, ""));
        LoginPassword.setText(MySharedPref.getString(KEY_PASSWORD, ""));
    }

    /**
     * Empty override, so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * The fields are read first because CheckLocalUsers and everything after it use User and Pass
     * rather than the views.
     */
    public void LoginClick(View view)
    {
        ItemValues();
        CheckLocalUsers();

    }

    public void SignUpClick(View view)
    {
        Intent intent = new Intent(Login.this, SignUp.class);
        startActivity(intent);
    }

    public void ForgotPassword(View view)
    {
        // The password recovery screen opens only when a network is connected; otherwise a long
        // toast is shown.
        if (InternetStatus())
        {
            Intent intent = new Intent(this, PasswordInfo.class);
            startActivity(intent);
        }
        else
            Toast.makeText(getApplicationContext(), "\u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062f\u0633\u062a\u06af\u0627\u0647 \u0645\u062a\u0635\u0644 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f. \u0644\u0638\u0641\u0627 \u0645\u0637\u0645\u0626\u0646 \u06af\u0631\u062f\u06cc\u062f.", Toast.LENGTH_LONG).show();


    };

    private void ItemDefine()
    {
        LoginUsername = findViewById(R.id.UsernameText);
        LoginPassword = findViewById(R.id.PasswordText);
        LoginRememberMe = findViewById(R.id.RememberText);
        LoginText = findViewById(R.id.ResultText);
        Version = findViewById(R.id.Version);
    }

    private void SharedDefine()
    {
        // One editor is created here and reused by ManagePref, so every later put goes through
        // this instance; at this point the apply has nothing pending.
        MySharedPref = getSharedPreferences("EtudeLogin", MODE_PRIVATE);
        MyEditor = MySharedPref.edit();
        MyEditor.apply();

        if (MySharedPref.getBoolean(KEY_REMEMBER, false))
        {
            LoginRememberMe.setChecked(true);
        }
        else
        {
            LoginRememberMe.setChecked(false);
        }
    }

    private void ItemValues()
    {
        User = LoginUsername.getText().toString();
        Pass = LoginPassword.getText().toString();
    }

    //if can't find local user go for checking in Server
    private void CheckLocalUsers()
    {
        MyDBase.Open();
        String result = MyDBase.Login(User,Pass);
        MyDBase.Close();

        // A local match returns the username itself, compared ignoring case. The literal
        // wrong-password message stops here without asking the server. Any other result sends the
        // check to the server, but only when a network is up.
        if (result.equalsIgnoreCase(User))
        {
            ManagePref();
            Intent intent = new Intent(this, MenuPage.class);
            intent.putExtra("Username",result);
            startActivity(intent);
        }
        else if (result.equals("Wrong Password!"))
        {
           LoginText.setText(result);
        }
        else if (InternetStatus())
        {
           CheckServerUsers();
        }
        else
            Toast.makeText(getApplicationContext(), "\u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062f\u0633\u062a\u06af\u0627\u0647 \u0645\u062a\u0635\u0644 \u0646\u0645\u06cc \u0628\u0627\u0634\u062f. \u0644\u0637\u0641\u0627 \u0645\u0637\u0645\u0626\u0646 \u06af\u0631\u062f\u06cc\u062f.", Toast.LENGTH_LONG).show();

    }

    private void CheckServerUsers()
    {
        // The request starts before the progress dialog is shown; its reply arrives only through
        // LoginResult, never as a return value.
        LoginData backgroundWorker = new LoginData("https://login-service.example/users/getlogin.php", User, Pass);
        backgroundWorker.execute();

        final SweetAlertDialog PD = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        PD.getProgressHelper().setBarColor(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
        PD.getProgressHelper().setRimColor(ResourcesCompat.getColor(getResources(), R.color.BlueGray, null));
        PD.setTitleText("Loading");
        PD.setContentText("Please wait till server response ... ");
        // Not cancelable, so the dialog stays up until the timer sees a reply and cancels it.
        PD.setCancelable(false);
        PD.show();

        final SweetAlertDialog PDE = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);

        final Timer TM = new Timer();//we use these two things becouse no neet to check forever
        // Polls every 1000 ms after a 1 ms delay; TimerTask runs off the UI thread, so the work is
        // posted with runOnUiThread. The timer stops only when a reply is handled, and LoginData
        // always sets one, because a failed request becomes a message containing Error.
        TM.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable() {
                    public void run() {
                       //If "User not Exist", "Wrong Password!" or an error is sent
                        if (LoginResult != null && (LoginResult.equals("User not Exist") || LoginResult.equals("Wrong Password!") || LoginResult.contains("Error")))
                        {

                            PD.cancel();
                            PDE.setTitleText(LoginResult);
                            PDE.setConfirmText("OK");
                            PDE.show();
                            LoginText.setText(LoginResult);
                            LoginResult = null;
                            TM.cancel();
                        }
                        else if (LoginResult != null && (!LoginResult.equals("User not Exist") || !LoginResult.equals("Wrong Password!") || !LoginResult.contains("Error") ))
                        {
                          //If result send by jsonformat (normal way)
                            PD.cancel();
                            // Any other non-null reply reaches here and is taken as the JSON
                            // profile. Preferences are saved, the profile is parsed and stored
                            // locally, and the menu is opened with the parsed username.
                            ManagePref();
                            JsonParser(LoginResult);
                            SetLocalUsers();
                            EndAction();
                            LoginResult = null;
                            TM.cancel();
                        }

                        //Reset
                        LoginResult = null;
                    }
                });
            }
        }, 1, 1000);
    }

    private void ManagePref()
    {
        // The username is stored in both branches, and the apply in each branch commits it
        // together with the remember flag.
        MyEditor.putString(KEY_USERNAME, User); //always

        if (LoginRememberMe.isChecked())    //just when chec is ture we put the pass
        {

            MyEditor.putBoolean(KEY_REMEMBER, true);
            MyEditor.putString(KEY_PASSWORD, Pass);
            MyEditor.apply();
        }
        else
        {
            MyEditor.putBoolean(KEY_REMEMBER, false);
            MyEditor.remove(KEY_PASSWORD);
            MyEditor.apply();
        }
    }

    /**
     * Each getString throws when its key is missing, so parsing stops at the first absent key.
     * Fields assigned before it keep the new values, the rest keep what they held, and the error
     * is only logged.
     */
    private void JsonParser(String LoginResult)
    {
        try {

            JSONObject JO = new JSONObject(LoginResult);

            Name = JO.getString("Name");
            Surname = JO.getString("Surname");
            User = JO.getString("Username");
            Email = JO.getString("Email");
            Phone = JO.getString("Mobile");
            Gender = JO.getString("Gender");
            RegisteredDate = JO.getString("LastTime");
            Status = JO.getString("Status");
            DeviceInfo = JO.getString("DeviceInfo");


        } catch (Exception e) {
            Log.e("Login Class", "Err in JSON Try/Catch Method-> " + e.getMessage());
        }
    }

    /**
     * The local copy keeps the server status only when the stored DeviceInfo equals this device's
     * pseudo id; otherwise Status becomes Normal. Pass is the typed password, since the JSON reply
     * carries none.
     */
    private void SetLocalUsers()
    {
        //1- On a different device the status falls back to Normal
        if (getDeviceIdPseudo(Login.this) != null && !DeviceInfo.equals(getDeviceIdPseudo(Login.this)))
        {
            Status = "Normal";
        }
        else if (getDeviceIdPseudo(Login.this) == null)
        {
            Status = "Normal";
        }

        //2- Insert user in local database
        MyDBase.Open();
        MyDBase.Register(Name,Surname,User, Pass, Email, Phone, Gender, Status, RegisteredDate);
        // Runs right after Register, with the fixed values 20 and 20 for the same user.
        MyDBase.UpdateQuestionCountTime(User, 20, 20);
        MyDBase.Close();
    }

    private void EndAction()
    {
        Intent intent = new Intent(this, MenuPage.class);
        intent.putExtra("Username",User);
        startActivity(intent);
    }

    //if do not have Internet , can not login after first time he must login by server just for new devices that has not saved previous
    private boolean InternetStatus()
    {
        // True only when an active network exists and reports connected; no active network counts
        // as offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&  activeNetwork.isConnected();
    }


    /**
     * Builds a device string from the serial number, then two colons, then seven digits, each the
     * length of a Build field modulo 10. For example, a MODEL of length 7 adds 7 and a
     * MANUFACTURER of length 12 adds 2. The context argument is not used.
     */
    private String getDeviceIdPseudo(Context context)
    {
        String dvcinfo = "" + android.os.Build.SERIAL;


        dvcinfo += "::" + (Build.PRODUCT.length() % 10) + (Build.BOARD.length() % 10) +
                (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) +
                (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10);

        return dvcinfo;
    }

}
