/*
 * Sends a username and new password as a URL-encoded form on a background thread and stores the
 * server's whole reply in PasswordRecovery.PassResult, which that screen polls. Any exception
 * stores "Server Connection Error" instead, so the poll always ends with a non-null value.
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

class PasswordRecoveryData extends AsyncTask {

    private String Link, User, Pass;

    PasswordRecoveryData(String L, String U, String P){
        this.Link = L;
        this.User = U;
        this.Pass = P;
    }

    @Override
    protected Object doInBackground(Object[] params) {

        try {

            URL mysite = new URL(Link);
            URLConnection connection = mysite.openConnection();

            connection.setReadTimeout(5000);
            connection.setConnectTimeout(10000);
            // Produces a body such as Username=a%40b&Password=x+y for "a@b" and "x y". Setting
            // doOutput on an HTTP connection makes the request a POST.
            String data = URLEncoder.encode("Username", "UTF8") + "=" + URLEncoder.encode(User, "UTF8") + "&"
                    + URLEncoder.encode("Password", "UTF8") + "=" + URLEncoder.encode(Pass, "UTF8");
            connection.setDoOutput(true);

            OutputStreamWriter osw = new OutputStreamWriter(connection.getOutputStream());
            osw.write(data);
            osw.flush();

            InputStreamReader isr = new InputStreamReader(connection.getInputStream());
            BufferedReader reader = new BufferedReader(isr);

            StringBuilder sb = new StringBuilder();
            String line;

            // Lines are joined without separators, so a reply of "OK" followed by a newline
            // becomes exactly "OK", the value the poll compares with equals.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            osw.close();
            reader.close();
            PasswordRecovery.PassResult = sb.toString();

        } catch (Exception e) {
            Log.e("PasswordRecData Class", "Error in TRY/CATCH -> " + e.getMessage());
            PasswordRecovery.PassResult = "Server Connection Error";
        }

        return null;
    }


}
