/*
 * Sends the username and password as a URL-encoded form to the given link on a background thread.
 * It stores the whole reply in Login.LoginResult, where Login's polling timer picks it up, and
 * returns nothing through AsyncTask.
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

class LoginData extends AsyncTask
{

    private String Link,User,Pass;

    LoginData(String link, String user, String pass)
    {
        this.Link = link;
        this.User = user;
        this.Pass = pass;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        try
        {
            URL url = new URL(Link);
            URLConnection URLC = url.openConnection();
            // Waits up to 10 seconds to connect and 5 seconds per read; a timeout ends in the
            // catch.
            URLC.setConnectTimeout(10000);
            URLC.setReadTimeout(5000);

            String data  = URLEncoder.encode("Username", "UTF8") + "=" + URLEncoder.encode(User, "UTF8");
            data += "&" + URLEncoder.encode("Password", "UTF8") + "=" + URLEncoder.encode(Pass, "UTF8");

            //	write out the data
            URLC.setDoOutput(true);
            // getOutputStream works only after setDoOutput(true); for an HTTP link this also makes
            // the request a POST.
            OutputStreamWriter wtr = new OutputStreamWriter(URLC.getOutputStream());
            wtr.write(data);
            wtr.flush();

            // get result
            InputStreamReader inputStream = new InputStreamReader(URLC.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStream);
            StringBuilder sb = new StringBuilder();
            String line;

            // Lines are joined without separators, so a multi-line reply becomes one string.
            while ((line = bufferedReader.readLine()) != null)
                sb.append(line);

            wtr.close();
            bufferedReader.close();
            Login.LoginResult = sb.toString();

        }
        catch (Exception e)
        {
            Log.e("LoginData Class", "Error in TRY/CATCH -> " + e.getMessage());
            // The fixed message contains Error, so Login shows it as a failure and stops polling.
            Login.LoginResult = "Server Connection Error";
        }

        return null;
    }
}
