/*
 * Runs the main menu for a logged-in user. It reads the username from the launching intent, loads
 * that user's profile, and picks the question table later screens use from the stored account
 * level. Once per calendar day, when online, it starts a version check, a last-activity upload and
 * an account-status check. Each one is followed by a one-second timer that polls a public static
 * result field on the UI thread and clears it once a reply appears. A status reply can raise the
 * local level, which reruns the table choice. A worker thread downloads the question bank with
 * progress shown on screen, and the menu buttons open other screens, passing the username and
 * table name as extras.
 */
package com.brilevo.etude;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MenuPage extends Activity
{

    //region Properties and Types

    private TextView VersionText,Wlc,VersionLink,BankDownload;
    private Button BankBtn,BankField;
    /**
     * LocalStatus is the level stored on the device and ServerStatus the level from the status
     * reply. ValidateStatus compares the two, and MasterUserCheck uses LocalStatus to choose the
     * question table.
     */
    private String ServerStatus,ServerDeviceInfo,Username,Surname,Name,UpdateDate,LocalStatus,Tablename;
    /**
     * TotalDownloadSize and CurrentDownloadSize are written by the download thread and read by
     * runnables posted to the UI thread. Each progress update therefore shows the counter's value
     * when it runs, not when it was posted.
     */
    private int versionCode,TotalDownloadSize,CurrentDownloadSize;
    private String versionName;
    private UserDBHandler MyUserDB;
    private WordDBHandler MyWordDB;
    private ProgressBar BankBar;
    private LinearLayout MyLayout,BankLayout,BuyLayout, VersionMessage;
    /**
     * StatusResult, NewsResult and LastActivityResult are only read here, by the polling timers,
     * and each is set back to null once handled so a later check waits for a fresh value.
     * MainDBTblname is set by MasterUserCheck and must be set before CheckTable is called.
     */
    public static String StatusResult, NewsResult,ProfileDBname, MainDBTblname, LastActivityResult;
    private ProfileDBHelper MyProfileDB;
    private ProfileDBHandler MYPDB;
    private SharedPreferences MyShared;
    private SharedPreferences.Editor MyEditor;
    private SharedPreferences.Editor MySPE;

    //endregion

    @Override
    public void onBackPressed() // Back button does nothing
    {

    }

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) // Communication with XML File
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menupage);
        AppRater.RatingLuncher(this);
        HuaweiCheck();

        // versionCode and versionName go with the version request, and versionName is also
        // compared with the stored "VersionName" preference in SharedDefine.
        versionCode = 16; // افزایش شماره ورژن در صورت آپدیت برنامه
        versionName = "3.1.2"; // تغییر شماره ورژن در صورت آپدیت برنامه

        //region Date Definition
        UpdateDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        //endregion

        //region USER Details
        Username = getIntent().getExtras().getString("Username");
        // The launching intent must carry a "Username" extra. For username u1 this gives database
        // u1DB and table [u1Tbl], where the brackets quote the name as an SQL identifier.
        ProfileDBname = Username + "DB";
        Tablename = "[" + Username + "Tbl]";
        //endregion

        //region Database Define
        MyUserDB = new UserDBHandler(this);
        MyProfileDB = new ProfileDBHelper(this,ProfileDBname);
        MyWordDB = new WordDBHandler(this);
        MYPDB = new ProfileDBHandler(this,ProfileDBname);
        //endregion

        ItemDefine();
        // ItemDefine has to come first because later steps touch views. ItemValues must run before
        // the welcome text is set and before MasterUserCheck, since both read Name, Surname and
        // LocalStatus.
        ItemValues();

        //Hyper Link
        VersionLink.setMovementMethod(LinkMovementMethod.getInstance());

        // SharedDefine may show progress dialogs and start network requests while the activity is
        // still being created.
        SharedDefine();
        CreateUserTbl();

        Wlc.setText(Name + " " + Surname);
        // MasterUserCheck runs last so that MainDBTblname is set before any menu button can call
        // CheckTable.
        MasterUserCheck();

    }

    //region Menu Click Events
    public void HistoryBtn(View view) // History
    {
        // CheckTable counts rows in MainDBTblname. A missing table and an empty one both count as
        // a bank that has not been downloaded.
        if (CheckTable())
        {
            Intent i = new Intent(this, History.class);
            i.putExtra("Username", Username);
            i.putExtra("MainDBTblname", MainDBTblname);
            startActivity(i);
        }
        else
        {
            Toast.makeText(getApplicationContext(),"لطفا قبل از هر اقدامی، بانک سوالات را دانلود کنید",Toast.LENGTH_LONG).show();
        }
    }
    public void SettingBtn(View view) // Setting
    {
        Intent i = new Intent(this, Setting.class);
        i.putExtra("Username", Username);
        i.putExtra("MainDBTblname", MainDBTblname);
        startActivity(i);
    }
    public void BackupBtn(View view) // BackUp
    {
        Intent i = new Intent(this,BackUp.class);
        i.putExtra("Username", Username);
        startActivity(i);
    }
    public void ExitBtn(View view) // Exit
    {
        //Exit Sweet Alert
        final SweetAlertDialog PD = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        PD.setTitleText("آیا میخواهید از برنامه خارج شوید!");
        PD.setConfirmText("بلی");
        PD.setCancelText("خیر");
        PD.show();

        // The listeners are attached after show(); SweetAlertDialog reads them only when a button
        // is pressed.
        PD.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                // finishAffinity closes this activity and the ones below it in the same task,
                // which ends the app's visible screens.
                finishAffinity();
                PD.cancel();
            }
        });
        PD.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                PD.cancel();
            }
        });

    }
    public void ShareBtn(View view) // Share
    {
        String ShareText = getResources().getString(R.string.ShareText);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, ShareText);
        startActivity(share);
    }
    public void ContactBtn(View view) // Contact
    {
        Intent telegramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse ("https://t.me/QuizBankHelp"));
        // setPackage limits the view intent to one messaging app. If that app is not installed,
        // startActivity throws and the catch below shows a toast instead.
        telegramIntent.setPackage ("org.telegram.messenger");
        try {
            startActivity (telegramIntent);
        } catch (Exception ex)
        {
            Log.e("MenuPage Class","ContactBtn: Telegram Not Found-> " + ex.getMessage());
            Toast.makeText(getApplicationContext(), "برنامه تلگرام در گوشی شما موجود نیست", Toast.LENGTH_LONG).show();
        }


    }
    public void ProfileBtn(View view) // Profile
    {
        Intent i = new Intent(this,Profile.class);
        i.putExtra("Username", Username);
        startActivity(i);
    }
    public void TestStartBtn(View view) // Test Start
    {
        if (CheckTable())
        {
            // When profile field 8 is zero, the user is sent to Setting instead of Question. That
            // intent carries no MainDBTblname extra.
            if (CheckQuestionCount(Username))
            {
                Intent i = new Intent(this, Question.class);
                i.putExtra("Username", Username);
                i.putExtra("MainDBTblname", MainDBTblname);
                startActivity(i);
            }
            else
            {
                Intent i = new Intent(this, Setting.class);
                i.putExtra("Username", Username);
                startActivity(i);
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(),"لطفا قبل از هر اقدامی، بانک سوالات را دانلود کنید",Toast.LENGTH_LONG).show();
        }


    }
    public void ReviewBtn(View view) // Review
    {
        Intent i = new Intent(this,ReviewCategory.class);
        i.putExtra("Username", Username);
        startActivity(i);
    }
    public void HelpBtn(View view) // Help Btn
    {
        Intent i = new Intent(this, Help.class);
        i.putExtra("Username", Username);
        startActivity(i);
    }
    public void BuyApp(View view)
    {
        Intent i = new Intent(this,Pay.class);
        i.putExtra("Username", Username);
        startActivity(i);
    }

    //endregion

    //region Bank Download Button Click Event

    public void BankDownload(View view)
    {
        BankBar.setVisibility(View.VISIBLE);
        BankDownload.setVisibility(View.VISIBLE);
        // BankField stays disabled until DbDownload re-enables it on an error or missing network,
        // or hides it after a successful download.
        BankField.setEnabled(false); // one download at a time

        // The download runs on its own thread because Android forbids network I/O on the main
        // thread. Every view change inside DbDownload is posted back with runOnUiThread.
        Thread t = new Thread(new Runnable()
        {
            public void run()
            {
                DbDownload();
            }
        });

        t.start();
    }
    public void ConfirmDownload (View view)
    {
        // BankBtn, which leads here, is made visible only after a successful download, so the
        // panel is hidden once the bank exists.
        BankLayout.setVisibility(View.GONE);
    }

    //endregion

    //region DEFINE AND VALUE
    private void ItemDefine()
    {
        Wlc  = findViewById(R.id.WelcomeText);
        BuyLayout = findViewById(R.id.BuyLayout);
        BankDownload = findViewById(R.id.BankDownloadText);
        BankLayout = findViewById(R.id.BankDownloadLayout);
        BankBar = findViewById(R.id.bankDownloadBar);
        BankBtn = findViewById(R.id.BankDownloadButton);
        BankField= findViewById(R.id.BankDownloadField);
        VersionLink = findViewById(R.id.VersionLink);
        VersionText = findViewById(R.id.VersionText);
        VersionMessage = findViewById(R.id.VersionMessage);
    }
    private void SharedDefine() //Shared Dedine checking new version every days
    {
        //region Checking New Version

        SharedPreferences sharedPref = getSharedPreferences("EtudeVersion", Context.MODE_PRIVATE);

        // MySPE is kept as a field because the CheckVersion timer writes "VersionName" through it
        // later. The first apply() commits nothing.
        MySPE = sharedPref.edit();
        MySPE.apply();

        // The online checks run at most once per day. They run when no "Date" is stored or it
        // differs from today's yyyy-MM-dd. Since the date is stored only when a network is
        // present, an offline day tries again on the next launch.
        if (! sharedPref.getString("Date","").equals(UpdateDate))
        {
            if (InternetStatus())
            {
                CheckVersion();

                //SetLastActivity
                if (CheckLastUsage())
                {
                    SetLastActivity();
                }

                CheckStatus();

                // The date is saved right after the requests are started, not after their replies.
                // A failed reply is therefore not retried until the next day.
                MySPE.putString("Date", UpdateDate);
                MySPE.apply();

            }
        }

        // This reads the preference now, before the version reply just requested can arrive. The
        // message is shown only if an earlier reply with the marker word stored the current
        // versionName. A reply containing "Updated" removes the key, so the message disappears on
        // a later launch.
        if (! sharedPref.getString("VersionName","NotExist").equals(versionName))
        {
            VersionMessage.setVisibility(View.GONE);
        }
        else
        {
            if (sharedPref.getString("VersionName","NotExist").equals (versionName))
            {
                VersionMessage.setVisibility(View.VISIBLE);
            }
        }
        //endregion
    }
    private void ItemValues()
    {
        MyUserDB.Open();

        // Profile reads single columns by index: 1 and 2 fill the name shown in the welcome text,
        // and 10 gives the level.
        Name = MyUserDB.Profile(Username,1);
        Surname = MyUserDB.Profile(Username,2);
        LocalStatus = MyUserDB.Profile(Username,10); // 10 = Normal or Bronze

        MyUserDB.Close();

    }
    private void CreateUserTbl()
    {
        // Runs on every menu launch for this user's profile database.
        MyProfileDB.CreateProfileDB(Username);
    }
    //endregion

    //region Networking
    private void DbDownload ()
    {
        if (InternetStatus())
        {
            try
            {
                URL url = new URL("https://quizbank.example/database/WordDB.db");

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(false);

                urlConnection.connect();

                // getContentLength returns -1 when the server sends no length. In that case the
                // bar's maximum and the percentage shown are not meaningful.
                TotalDownloadSize = urlConnection.getContentLength();// File Size
                BankBar.setMax(TotalDownloadSize); // Define of Bar

                File directory = new File(getApplicationContext().getFilesDir().getParent() +"/databases/" + "WordDB"); // Destination Path
                // The destination is WordDB in the databases folder next to the app's files
                // directory, which is where WordDBHandler reads the bank.
                File part = new File(directory.getPath() + ".part"); // the bank is replaced only by a whole download

                // Resetting the counter makes a retry after an error count up from zero again.
                CurrentDownloadSize = 0;
                FileOutputStream fos = new FileOutputStream(part);
                InputStream is = urlConnection.getInputStream();

                byte[] buffer = new byte[1024];
                int Length;

                // read returns -1 at end of stream, which ends the loop; a zero-length read would
                // also end it.
                while ((Length = is.read(buffer)) > 0)
                {
                    fos.write(buffer, 0, Length);
                    CurrentDownloadSize += Length;

                    // update the progressbar
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            BankBar.setProgress(CurrentDownloadSize);

                            // For example, 512000 of 1024000 bytes gives per = 50.0. The text then
                            // reads Downloaded 500KB / 1000KB (50%), and the KB values drop any
                            // remainder through integer division.
                            float per= ((float)CurrentDownloadSize/TotalDownloadSize) * 100;
                            BankDownload.setText("Downloaded " + CurrentDownloadSize/1024 + "KB / " + TotalDownloadSize/1024 + "KB (" + (int) per + "%)" );
                        }
                    });

                }

                fos.close();
                is.close();
                // The rename happens only after both streams are closed, so WordDB is replaced by
                // a complete file. Any exception before this point leaves the old bank in place.
                part.renameTo(directory);

                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // On success the disabled field is swapped for BankBtn, which leads to
                        // ConfirmDownload.
                        BankField.setVisibility(View.GONE);
                        BankBtn.setVisibility(View.VISIBLE);
                    }
                });
            }

            catch (Exception ex)
            {
                Log.e("MenuPage Class","DbDownlad: Error in Download -> " + ex.getMessage());
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // After any failure the bar is hidden, an error message is shown, and the
                        // field is enabled again so the user can retry.
                        BankBar.setVisibility(View.INVISIBLE);
                        BankDownload.setText("Error in Download, Try Again ... ");
                        BankField.setEnabled(true);
                    }
                });
            }
        }
        else
        {
            // Runs on the download thread, so the toast is posted to the UI thread
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(getApplicationContext(), "اینترنت دستگاه متصل نمی باشد. لطفا مطمئن گردید.", Toast.LENGTH_LONG).show();
                    BankField.setEnabled(true);
                }
            });
        }


    }
    private void CheckVersion ()
    {
        // execute() starts the request asynchronously and returns at once. The reply is picked up
        // by the timer below through NewsResult.
        new VersionData("https://quizbank.example/users/getversion.php",versionCode,versionName).execute();

        final SweetAlertDialog PD = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        PD.getProgressHelper().setBarColor(ResourcesCompat.getColor(getResources(),R.color.colorAccent,null));
        PD.getProgressHelper().setRimColor(ResourcesCompat.getColor(getResources(),R.color.BlueGray,null));
        PD.setTitleText("Loading Version");
        PD.setContentText("Please wait till server response ... ");
        // The dialog cannot be dismissed by the user; it closes only when the timer sees a
        // non-null NewsResult.
        PD.setCancelable(false);
        PD.show();

        final Timer TM = new Timer();
        // TimerTask runs on the timer's own thread, so each check is posted to the UI thread. It
        // first runs after 1 ms and then every 1000 ms, and the timer is cancelled only once
        // NewsResult is non-null.
        TM.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // There are three cases. "Updated" clears the stored version flag. A reply
                        // with the marker word shows the reply text and stores the current
                        // versionName. Any other reply just closes the dialog.
                        if (NewsResult != null && NewsResult.contains("Updated"))
                        {
                            PD.cancel();
                            MySPE.remove("VersionName");
                            MySPE.apply();
                            NewsResult = null;
                            TM.cancel();
                        }
                        else if (NewsResult != null && ! NewsResult.contains("Updated") && NewsResult.contains("کاربر"))
                        {
                            PD.cancel();

                            VersionMessage.setVisibility(View.VISIBLE);
                            VersionText.setText(NewsResult);

                            MySPE.putString("VersionName", versionName);
                            MySPE.apply();

                            NewsResult = null;  //need to turn null the value after try to get server response
                            TM.cancel();
                        }
                        else if (NewsResult != null && ! NewsResult.contains("Updated") && ! NewsResult.contains("کاربر"))
                        {
                            PD.cancel();
                            NewsResult = null; //need to turn null the value after try to get server response
                            TM.cancel();
                        }
                    }
                });
            }
        },1,1000);

    }
    private void JsonParser(String StatusResult)
    {
        try
        {
            // The reply must be a JSON object with string keys "Status" and "DeviceInfo". If
            // parsing fails or a key is missing, the fields keep their earlier values and the
            // error is only logged.
            JSONObject Status = new JSONObject(StatusResult);

            ServerStatus = Status.getString("Status");
            ServerDeviceInfo = Status.getString("DeviceInfo");
        }
        catch (Exception ex)
        {
            Log.e("MenuPage Class","JSON Err in JSON Try/Catch Method-> " + ex.getMessage());
        }

    }
    private void SetLastActivity ()
    {
        MYPDB.Open();
        // The last date from this user's profile table is sent together with the username.
        // CheckLastUsage has already confirmed that this lookup returns a value.
        String MyLastDate = MYPDB.FindLastDate(Tablename);
        MYPDB.Close();
        new ActivityData(Username,MyLastDate).execute();

        //set timer
        final Timer TM = new Timer();
        TM.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {

                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // An "OK" reply is cleared without any message. Any other non-null reply
                        // shows an error toast. Both cases stop the timer.
                        if (LastActivityResult != null && LastActivityResult.equals("OK"))
                        {
                            LastActivityResult = null;
                            TM.cancel();
                        }
                        else if (LastActivityResult != null) // NOK, a connection error or any other answer
                        {
                            Toast.makeText(getApplicationContext(),"Error in Server Side, Try Again ... ",Toast.LENGTH_LONG).show();
                            LastActivityResult = null;
                            TM.cancel();
                        }
                    }
                });
            }
        },1,1000);

    }
    private void CheckStatus ()
    {

        // The request carries only the username. The reply is polled through StatusResult in the
        // same way as CheckVersion.
        new StatusData("https://quizbank.example/users/getstatus.php",Username).execute();

        final SweetAlertDialog SPD = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        SPD.getProgressHelper().setBarColor(ResourcesCompat.getColor(getResources(),R.color.colorAccent,null));
        SPD.getProgressHelper().setRimColor(ResourcesCompat.getColor(getResources(),R.color.BlueGray,null));
        SPD.setTitleText("Loading Status");
        SPD.setContentText("Please wait till server response ... ");
        SPD.setCancelable(false);
        SPD.show();

        final Timer TM = new Timer();
        TM.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A reply is treated as this user's status only if it contains the
                        // username. Any other reply closes the dialog and is dropped without
                        // changing the local level.
                        if (StatusResult != null && StatusResult.contains(Username) )
                        {
                            SPD.cancel();

                            JsonParser(StatusResult);
                            ValidateStatus();

                            StatusResult = null;  //need to turn null the value after try to get server response
                            TM.cancel();
                        }
                        else if (StatusResult != null && ! StatusResult.contains(Username))
                        {
                            SPD.cancel();

                            StatusResult = null;  //need to turn null the value after try to get server response
                            TM.cancel();
                        }
                        else if (StatusResult != null && StatusResult.contains("Server Connection"))
                        {
                            SPD.cancel();

                            StatusResult = null;  //need to turn null the value after try to get server response
                            TM.cancel();
                        }
                    }
                });
            }
        },1,1000);
    }
    private void ValidateStatus ()
    {

        // The only upgrade is from Normal to Bronze, and it needs the server's DeviceInfo to equal
        // the pseudo id built on this device. Every other combination leaves the local level
        // unchanged.
        if (LocalStatus.equals("Normal") && ServerStatus.equals("Bronze"))
        {
            String MyDeviceName = getDeviceIdPseudo(this);

            if (ServerDeviceInfo.equals(MyDeviceName))
            {
                SetStatus();
            }
        }

    }
    private void SetStatus ()
    {
        MyUserDB.Open();
        // The new level is saved to the user database first. Rerunning MasterUserCheck then
        // switches to FullTbl and hides the buy panel without restarting the screen.
        MyUserDB.UpgardeStatus(Username,ServerStatus);
        LocalStatus = ServerStatus;
        MyUserDB.Close();
        MasterUserCheck();
    }
    //endregion

    //region CHECKING
    private void MasterUserCheck()
    {
        // Bronze selects FullTbl, hides the buy panel, and shows the download panel only while
        // FullTbl has no rows. Every other level selects TrialTbl and leaves both panels as the
        // layout defines them.
        if (LocalStatus.equals("Bronze"))
        {
            BuyLayout.setVisibility(View.GONE);
            MainDBTblname = "FullTbl";

            if (CheckTable())
            {
                BankLayout.setVisibility(View.GONE);
            }
            else
            {
                BankLayout.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            MainDBTblname = "TrialTbl";
        }

    }
    private boolean CheckLastUsage ()
    {
        MYPDB.Open();
        String MyLastDate = null;
        try
        {
            // If the lookup throws, for example when the table has no rows, MyLastDate stays null
            // and the method reports no prior usage.
            MyLastDate = MYPDB.FindLastDate(Tablename);
        }
        catch (Exception ex)
        {
            Log.e("MenuPage Class","CheckLastUsage: No data exist to set LastUsage-> " +ex.getMessage());
        }

        MYPDB.Close();

        return MyLastDate != null;
    }
    private boolean CheckTable ()
    {
        int i = 0;

        MyWordDB.Open();

        try
        {
            // If the count throws, the exception is logged and i stays 0, so a missing table reads
            // as an empty one.
            i = MyWordDB.WDBCount(MainDBTblname);
        }
        catch (Exception ex)
        {
            Log.e("MenuPage Class","CheckTable: FullTbl is not exist-> " +ex.getMessage());
        }

        MyWordDB.Close();

        return i != 0;
    }
    private boolean CheckQuestionCount (String user)
    {
        MyUserDB.Open();
        // A zero in profile field 8 makes TestStartBtn open Setting instead of starting a test.
        int i = MyUserDB.ProfileInt(user,8);
        MyUserDB.Close();

        return i != 0;
    }
    private boolean InternetStatus ()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so that case reports
        // offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }
    private String getDeviceIdPseudo(Context context)
    {

        // The id is the serial number, then "::", then seven digits, each the length of a Build
        // field modulo 10. For example, a PRODUCT of 12 characters contributes 2.
        String devIdShort = Build.SERIAL;
        devIdShort += "::";
        devIdShort += Build.PRODUCT.length() % 10;
        devIdShort += Build.BOARD.length() % 10;
        devIdShort += Build.BRAND.length() % 10;
        devIdShort += Build.CPU_ABI.length() % 10;
        devIdShort += Build.DEVICE.length() % 10;
        devIdShort += Build.MANUFACTURER.length() % 10;
        devIdShort += Build.MODEL.length() % 10;

        return devIdShort;

    }
    //endregion

    //region HUAWEI Protection

    private void HuaweiCheck()
    {
        // Calling equalsIgnoreCase on the fixed manufacturer name means a null MANUFACTURER gives
        // false rather than an exception.
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER))
        {
            DefinePref();
        }
    }
    private void DefinePref()
    {
        MyShared = getSharedPreferences("PhoneDetails", Context.MODE_PRIVATE);
        MyEditor = MyShared.edit();
        MyEditor.apply();

        CheckPref();
    }
    private void CheckPref()
    {

        // The default is true, so the dialog appears on each launch until the checkbox stores
        // false.
        if (MyShared.getBoolean("DontShow", true))
        {
            SweetAlertDefine();
        }

    }
    private void SweetAlertDefine()
    {
        // MyCustomView builds MyLayout and must run before setCustomView, which places that layout
        // in the dialog.
        MyCustomView();

        final SweetAlertDialog MyDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        MyDialog.setTitle("اعلام روزانه مرور تست ها");
        MyDialog.setCustomView(MyLayout);
        MyDialog.setConfirmText("فعال سازی");
        MyDialog.setCancelText("انصراف");
        MyDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sDialog)
            {
                HuaweiProtected();
                MyDialog.dismiss();
            }
        });
        MyDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sDialog)
            {
                MyDialog.dismiss();
            }
        });
        MyDialog.show();
    }
    private void HuaweiProtected()
    {
        Intent intent = new Intent();
        // An explicit component opens the manufacturer's system-manager protection screen
        // directly; no other app can handle this intent.
        intent.setComponent(new ComponentName("com.huawei.systemmanager","com.huawei.systemmanager.optimize.process.ProtectActivity"));
        startActivity(intent);
    }
    private void MyCustomView()
    {
        MyLayout = new LinearLayout(this);
        // Right-to-left direction lays out the notice and checkbox for the right-to-left dialog
        // text.
        MyLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        MyLayout.setTextDirection(View.TEXT_DIRECTION_RTL);
        MyLayout.setOrientation(LinearLayout.VERTICAL);
        TextView HuaweiText = new TextView(this);
        HuaweiText.setText(getResources().getString(R.string.Protected));
        MyLayout.addView(HuaweiText);
        CheckBoxDefine();
    }
    private void CheckBoxDefine()
    {
        CheckBox box = new CheckBox(this);
        box.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        box.setText("دیگر نمایش داده نشود");
        box.setTextColor(ResourcesCompat.getColor(getResources(), R.color.Black,null));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The preference stores the opposite of the checkbox. Checking it stores false,
                // which CheckPref reads as "do not show", and unchecking it before the dialog
                // closes shows the dialog again.
                MyEditor.putBoolean("DontShow",!isChecked);
                MyEditor.apply();
            }
        });
        MyLayout.addView(box);
    }
    //endregion
}
