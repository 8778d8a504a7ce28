/*
 * Posts a single Username field to the given link on a background thread. It stores the whole
 * reply, with lines joined without separators, in the static MenuPage.StatusResult for MenuPage to
 * read. On any exception the same field gets Server Connection Error instead, and the task result
 * itself is always null.
 */
package com.brilevo.etude;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

class StatusData extends AsyncTask{

    private String Link,Username;
    private int versionCode;

    StatusData(String link, String username){
        this.Link = link;
        this.Username = username;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            URL Url = new URL(this.Link);
            URLConnection VersionConn = Url.openConnection();
            // Both the connect and the read waits are capped at 10 s; either one expiring ends in
            // the catch below.
            VersionConn.setConnectTimeout(10000);
            VersionConn.setReadTimeout(10000);
            System.out.println(VersionConn.getReadTimeout());
            // String.valueOf turns a null username into the text "null", so encode does not throw.
            String Data = URLEncoder.encode("Username", "UTF8") + "=" + URLEncoder.encode(String.valueOf(this.Username), "UTF8");
            // Must be set before getOutputStream; on an HTTP connection it makes the request a
            // POST.
            VersionConn.setDoOutput(true);
            OutputStreamWriter Out = new OutputStreamWriter(VersionConn.getOutputStream());
            Out.write(Data);
            Out.flush();

            InputStreamReader InS = new InputStreamReader(VersionConn.getInputStream());
            BufferedReader BR = new BufferedReader(InS);
            StringBuilder sb = new StringBuilder();
            String EP;
            while ((EP = BR.readLine()) != null)
            {
                sb.append(EP);
            }
            Out.close();
            BR.close();
            // Assigned only after the full reply has been read.
            MenuPage.StatusResult = sb.toString();

        }
        catch (Exception Ex){
            Log.e("StatusData Class","Error in TRY/CATCH within VersionData-> " + Ex.getMessage());
            MenuPage.StatusResult = "Server Connection Error";
        }
        return null;
    }
}
