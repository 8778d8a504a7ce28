/*
 * Backs up and restores the user's profile database file over HTTP. Upload posts the local file as
 * a multipart form, and Download overwrites the local file with the server copy while showing
 * progress. Both run on a plain worker thread and report back through runOnUiThread. They are
 * offered only when the profile status read in onCreate equals Bronze and a network is connected.
 * The local path comes from the static MenuPage.ProfileDBname, which must be set before either
 * button is used. The OK button and the back key both return to MenuPage with the username.
 */
package com.brilevo.etude;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BackUp extends Activity
{
    private String           Username;
    private TextView         DURate,BackUpText;
    private SweetAlertDialog PD;
    /**
     * Written by the download thread and read inside UI-thread runnables to draw progress.
     * CurrentDownloadSize is reset to 0 at the start of each download.
     */
    private int              TotalDownloadSize,CurrentDownloadSize;
    /**
     * Profile value read once in onCreate, which gates both transfers.
     */
    private String           Status;
    private ProgressBar      PB;
    private String           Tablename;
    private Button BackUpOK;
    private ProfileDBHandler MyPDB;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup);
        UserDBHandler MyUDB = new UserDBHandler(this);
        Bundle        extra = getIntent().getExtras();
        Username = extra.getString("Username");
        // The database is named after the user, and the table name is wrapped in brackets so
        // SQLite treats it as a quoted identifier. Example: user u1 gives database u1DB and table
        // [u1Tbl].
        String Dbname = Username + "DB";
        Tablename = "[" + Username + "Tbl]";
        MyPDB = new ProfileDBHandler(this,Dbname);
        ItemDefine();
        MyUDB.Open();
        // Profile index 10 supplies the status. It is later compared with equals, so it must not
        // be null.
        Status = MyUDB.Profile(Username, 10);
        MyUDB.Close();
        // Only Bronze gets the plain backup text; any other value shows the purchase text,
        // matching the gate in Upload and Download.
        if (Status.equals("Bronze"))
        {
            BackUpText.setText(getResources().getString(R.string.BackUp));
        }
        else
        {
            BackUpText.setText(getResources().getString(R.string.BuyBackUp));
        }
    }

    public void BackUpConfirm(View v)
    {
        Intent en = new Intent(this, MenuPage.class);
        en.putExtra("Username",Username);
        startActivity(en);
    }

    public void Upload(View v)
    {
        // The checks run in order: the local profile table must have rows, then the status must be
        // Bronze, then a network must be up. Each failure shows its own toast.
        if (UserProfileCheck())
        {
            if (Status.equals("Bronze"))
            {
                if (InternetStatus())
                {
                    // The progress dialog is built here on the UI thread before the worker starts,
                    // because UserDbUpload later switches this same PD to success or error.
                    PD = new SweetAlertDialog(BackUp.this, SweetAlertDialog.PROGRESS_TYPE);
                    PD.setTitle("Updating DataBase");
                    PD.setContentText("Please wait till Updating is completed");
                    PD.showContentText(true);
                    PD.setCancelable(false);
                    PD.show();
                    new Thread(new Runnable()
                    {
                        public void run()
                        {
                            UserDbUpload();
                        }
                    }).start();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "اینترنت دستگاه متصل نمی باشد. لطفا مطمئن گردید.", Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.ActiveFeatureHint), Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), "در حال حاضر بدلیل عدم شروع آزمون هیج دیتا بیسی برای پشتیبان گیری در دسترس نمی باشد.", Toast.LENGTH_LONG).show();
        }
    }

    public void Download(View v)
    {
        if (Status.equals("Bronze"))
        {
            if (InternetStatus())
            {
                // The bar and the rate text are shown before the thread starts, and UserDbDownload
                // hides the bar again on both success and failure.
                PB.setVisibility(View.VISIBLE);
                DURate.setVisibility(View.VISIBLE);
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        CurrentDownloadSize = 0;
                        UserDbDownload();
                    }

                }).start();
            }
            else
            {
                Toast.makeText(getApplicationContext(), "اینترنت دستگاه متصل نمی باشد. لطفا مطمئن گردید.", Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.ActiveFeatureHint), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed finishes this activity, and MenuPage is then started with the
        // username so the menu opens for the same user.
        super.onBackPressed();
        Intent en = new Intent(this, MenuPage.class);
        en.putExtra("Username",Username);
        startActivity(en);
    }

    private void ItemDefine()
    {
        PB         = findViewById(R.id.BackUpProgress);
        DURate     = findViewById(R.id.BackUpRate);
        BackUpOK   = findViewById(R.id.BackUpConfirm);
        BackUpText = findViewById(R.id.BackUpText);
    }

    private void UserDbDownload()
    {
        try
        {
            final String      DB_PATH = "http://quizapp.example/database/userdb/";
            String            apkurl  = DB_PATH + MenuPage.ProfileDBname+".db";
            URL               url     = new URL(apkurl);
            HttpURLConnection c       = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();
            // The content length, in bytes, becomes the progress maximum that CurrentDownloadSize
            // counts toward.
            TotalDownloadSize = c.getContentLength();
            PB.setMax(TotalDownloadSize);
            // The target is the databases directory beside filesDir, the same path UserDbUpload
            // reads, so a finished download replaces the local profile database.
            File           file = new File(getApplicationContext().getFilesDir().getParent() + "/databases/" + MenuPage.ProfileDBname);
            InputStream      is   = c.getInputStream(); // throws when there is no backup, before the local file is opened
            FileOutputStream fos  = new FileOutputStream(file);
            byte[] buffer     = new byte[1024];
            int bufferLength = 0;
            // read returns -1 at the end of the stream, which ends the loop; each chunk holds at
            // most 1024 bytes.
            while ((bufferLength = is.read(buffer)) > 0)
            {
                fos.write(buffer, 0, bufferLength);
                CurrentDownloadSize += bufferLength;
                // View updates must run on the main thread. Example: 512000 of 1024000 bytes shows
                // Downloaded 500KB / 1000KB (50%), with the KB values cut down by integer
                // division.
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        PB.setProgress(CurrentDownloadSize);
                        float PerCent = (CurrentDownloadSize / (float) TotalDownloadSize) * 100;
                        DURate.setText("Downloaded " + CurrentDownloadSize / 1024 + "KB / " + TotalDownloadSize / 1024 + "KB (" + (int) PerCent + "%)");
                    }
                });
            }
            fos.close();
            is.close();
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    BackUpOK.setText(getResources().getString(R.string.Ok));
                    DURate.setText("دیتابیس با موفقیت بارگیری شد ");
                    DURate.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    DURate.setTextColor(ResourcesCompat.getColor(getResources(), R.color.Black, null));
                    DURate.setTextSize(15);
                    PB.setVisibility(View.GONE);

                }
            });
        }
        catch (Exception e)
        {
            // Any exception ends here, not only a missing backup, and shows the same no-backup
            // message.
            Log.e("BackUp Class", "Error in Download -> " + e.getMessage());
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    BackUpOK.setText(getResources().getString(R.string.Ok));
                    DURate.setText("هیچ پشتیبانی برای شما وجود ندارد. می بایست برای پشتیبان گیری اقدام نمایید. ");
                    DURate.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    DURate.setTextColor(ResourcesCompat.getColor(getResources(), R.color.Whitest, null));
                    DURate.setTextSize(15);
                    PB.setVisibility(View.GONE);
                }
            });
        }
    }

    private void UserDbUpload()
    {
        int     srvrResponseCode;
        // This is the same local path that UserDbDownload writes to.
        String  fileName                 = getApplicationContext().getFilesDir().getParent() + "/databases/" + MenuPage.ProfileDBname;
        String  SERVER_URL               = "http://quizapp.example/database/upload.php";
        File                sourceFile  = new File(fileName);
        FileInputStream     fileinputstream;
        DataOutputStream outputStream;
        try
        {
            URL                url            = new URL(SERVER_URL);
            HttpURLConnection  HCon           = (HttpURLConnection) url.openConnection();
            HCon.setRequestMethod("POST");
            HCon.setDoOutput(true);
            HCon.setDoInput(true);
            HCon.setUseCaches(false);
            HCon.setRequestProperty("Connection", "keep-Alive");
            HCon.setRequestProperty("ENCType", "multipart/form-data");
            // The boundary ***** must match the one written around the file part below. The part
            // is named uploaded_file, and its filename is the profile name plus .db, the same name
            // UserDbDownload fetches.
            HCon.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + "*****");
            HCon.setRequestProperty(MenuPage.ProfileDBname, fileName);
            HCon.connect();
            fileinputstream = new FileInputStream(sourceFile);
            outputStream = new DataOutputStream(HCon.getOutputStream());
            outputStream.writeBytes("--" + "*****" + "\r\n");
            outputStream.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\";filename=" + "\"" + MenuPage.ProfileDBname + ".db" + "\"" + "\r\n" + "\r\n");
            // The file is read in pieces of at most 1 MiB, sized by available(), which for a file
            // stream is the number of bytes left. A 2.5 MiB file goes as pieces of 1, 1 and 0.5
            // MiB, and a read of 0 or -1 ends the loop.
            int bytesAvailable = fileinputstream.available();
            bytesAvailable = Math.min(bytesAvailable, 1024 * 1024);
            byte[] buffer         = new byte[bytesAvailable];
            int bytesRead       = fileinputstream.read(buffer, 0, bytesAvailable);
            while (bytesRead > 0)
            {
                outputStream.write(buffer, 0, bytesAvailable);
                bytesAvailable = fileinputstream.available();
                bytesAvailable = Math.min(bytesAvailable, 1024 * 1024);
                bytesRead = fileinputstream.read(buffer, 0, bytesAvailable);
            }
            // The closing boundary with trailing dashes ends the multipart body.
            outputStream.writeBytes("\r\n--" + "*****" + "--\r\n");
            fileinputstream.close();
            outputStream.flush();
            outputStream.close();
            // The response code is read only after the whole body has been sent and the stream
            // closed.
            srvrResponseCode = HCon.getResponseCode();
            // Only 200 counts as success. Any other code becomes an IOException so it takes the
            // same error path as a network failure.
            if (srvrResponseCode == 200)
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        PD.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        PD.setContentText(getResources().getString(R.string.BackUpContentText));
                        PD.setConfirmText(getResources().getString(R.string.Ok));
                        PD.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                        {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog)
                            {
                                // Confirming success dismisses the dialog and returns to the menu
                                // for the same user. The error path sets no listener of its own.
                                PD.dismiss();
                                Intent en = new Intent(BackUp.this, MenuPage.class);
                                en.putExtra("Username",Username);
                                startActivity(en);
                            }
                        });
                    }
                });
            }
            else
            {
                throw new IOException("Upload answered " + srvrResponseCode);
            }
        }
        catch (Exception e)
        {
            Log.e("BackUp Class", "Error in Upload -> " + e.getMessage());
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    PD.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    PD.setContentText("Server Error, Try later ... ");
                    PD.setConfirmText(getResources().getString(R.string.Ok));
                }
            });
        }
    }

    private boolean InternetStatus()
    {
        // With no active network the info is null, which counts as offline.
        ConnectivityManager cm          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo         info        = cm.getActiveNetworkInfo();
        if (info != null)
        {
            return info.isConnected();
        }
        return false;
    }

    private boolean UserProfileCheck()
    {
        // The profile database is opened only for this count, and zero rows blocks Upload with its
        // own toast.
        MyPDB.Open();
        int PfCount=MyPDB.PfDBCount(Tablename);
        MyPDB.Close();
        return PfCount != 0;
    }
}
