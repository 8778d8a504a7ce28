/*
 * Records a completed purchase on the device and downloads the word database. onCreate reads the
 * username and trace number from the intent, shows the trace number and marks the user "Bronze" in
 * the user database. It then starts a worker thread for DbDownload. The worker writes the response
 * into the app's databases directory and posts progress back to the UI thread, sharing the two
 * size fields with those posts. The confirm button is shown only after the stream ends without an
 * error, and both back and confirm return to MenuPage with the username.
 */
package com.brilevo.etude;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Purchase extends Activity {
    // Components
    private TextView TransactionID, DownloadRate;
    private ProgressBar PB;
    private Button ConfirmButton;
    // Misc
    private int TotalDownloadSize, CurrentDownloadSize;
    private String TraceNo, User;
    //OBJECT
    private UserDBHandler MyUDB;
    //===================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase);
        MyUDB = new UserDBHandler(this);
        Bundle BD = getIntent().getExtras();
        User = BD.getString("Username");
        TraceNo = BD.getString("TraceNo");
        ItemDefine();
        ItemSet();
        // The status is written before the download begins, so it stays upgraded even if the
        // download fails later.
        LocalStatusUpgrade();
        new Thread(new Runnable() {
            public void run() {
                // Network I/O runs off the main thread, where Android throws
                // NetworkOnMainThreadException.
                DbDownload(); // Shows Download Progress
            }
        }).start();
    }
    //-----------------------------------------------------------
    private void ItemDefine() {
        TransactionID = findViewById(R.id.TraceNoText);
        PB =  findViewById(R.id.PurchasedBars);
        DownloadRate = findViewById(R.id.PurchaseTexts);
        ConfirmButton = findViewById(R.id.PurchaseButton);
    }
    //-----------------------------------------------------------
    private void ItemSet() {
        TransactionID.setText(TraceNo);
    }
    //-----------------------------------------------------------
    private void LocalStatusUpgrade() {
        MyUDB.Open(); MyUDB.UpgardeStatus(User, "Bronze"); MyUDB.Close();
    }
    //-----------------------------------------------------------
    private void DbDownload() {
        try {
            URL url = new URL("http://downloads.example/database/WordDB.db");
            HttpURLConnection Cnp = (HttpURLConnection) url.openConnection();
            Cnp.setRequestMethod("GET");
            Cnp.setDoOutput(true);
            Cnp.connect();
            //
            TotalDownloadSize = Cnp.getContentLength(); // Sets Bar Max
            PB.setMax(TotalDownloadSize);
            //
            String SavePath = getApplicationContext().getFilesDir().getParent() + "/databases/";
            File WordDB = new File(SavePath + "WordDB");
            FileOutputStream FOS = new FileOutputStream(WordDB);
            InputStream IS = Cnp.getInputStream();
            int bufferLength = 0;
            byte[] buffer = new byte[1024];
            // read returns -1 at the end of the stream, which ends the loop, and each chunk holds
            // at most 1024 bytes.
            while ((bufferLength = IS.read(buffer)) > 0) {
                FOS.write(buffer, 0, bufferLength);
                CurrentDownloadSize += bufferLength; // Updates Bar progress
                // Views may only be touched on the UI thread, so each chunk posts an update. The
                // post reads CurrentDownloadSize when it runs, and by then that value may already
                // include later chunks.
                runOnUiThread(new Runnable() {
                    public void run() {
                        PB.setProgress(CurrentDownloadSize);
                        // Example: with 2,048,000 bytes in total and 512,000 received, the text
                        // reads "Downloaded 500KB / 2000KB (25%)".
                        float per = CurrentDownloadSize/(float)TotalDownloadSize * 100;
                        DownloadRate.setText("Downloaded " + CurrentDownloadSize/1024 + "KB / " + TotalDownloadSize/1024 + "KB (" + (int)per + "%)");
                    }
                });
            }
            FOS.close();
            runOnUiThread(new Runnable() {
                public void run() {
                    // This runs only after the whole stream has been written, so the user cannot
                    // leave through the button mid-download.
                    ConfirmButton.setVisibility(View.VISIBLE);
                }
            });
        }
        catch (Exception e) {
            // Any connection, read or write failure is only logged, so the confirm button stays
            // hidden and back is the way out.
            Log.e("SuccPayment Class", "Error in Download -> " + e.getMessage());
        }
    }
    //-----------------------------------------------------------
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent I = new Intent(this, MenuPage.class); I.putExtra("Username", User); startActivity(I);
    }
    //===========================================================
    public void ConfirmPayment(View view) {
        Intent I = new Intent(this, MenuPage.class); I.putExtra("Username", User); startActivity(I);
    }
}
