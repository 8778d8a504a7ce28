/*
 * Posts the username and last-activity value to a server script as a URL-encoded form on the
 * AsyncTask background thread. It publishes the reply through the static
 * MenuPage.LastActivityResult, which callers read after the task has run. On any failure that
 * field gets a fixed error text instead, so it ends holding either the reply or that message.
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

public class ActivityData extends AsyncTask
{

    private String Username;
    private String LastActivity;
    private String Link = "http://quizapp.example/users/setactivity.php";

    ActivityData(String Username,String LastActivity)
    {
        this.Username=Username;
        this.LastActivity=LastActivity;
    }

    @Override
    protected Object doInBackground(Object[]params)
    {
        try
        {
            URL            url        = new URL(Link);
            URLConnection conn       = url.openConnection();
            // Connecting and reading each give up after 10 seconds, and a timeout lands in the
            // catch below.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            System.out.println(conn.getReadTimeout());
            // String.valueOf turns a null Username into the text "null", while a null LastActivity
            // makes URLEncoder throw, which the catch then handles.
            String data  = URLEncoder.encode("Username","UTF8")+"="+URLEncoder.encode(String.valueOf(Username),"UTF8");
            data +="&"+URLEncoder.encode("LastActivity","UTF8")+"="+URLEncoder.encode(LastActivity,"UTF8");
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write( data );
            wr.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String        line;
            while(( line = reader.readLine() )!= null)
            {
                sb.append( line );
            }
            wr.close();
            reader.close();
            // The reply lines are joined with no separators between them.
            MenuPage.LastActivityResult=sb.toString();

        }
        catch (Exception e)
        {
            Log.e("ActivityData Class","Error in TRY/CATCH within ActivityData-> "+e.getMessage());
            MenuPage.LastActivityResult="Server Connection Error";
        }
        return null;
    }
}
