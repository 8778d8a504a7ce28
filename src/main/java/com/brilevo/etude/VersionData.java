/*
 * Sends the app's version code and name to a server and stores the reply for the menu screen. As
 * an AsyncTask it runs doInBackground off the main thread, which form-encodes both values, writes
 * them to the connection, reads the response lines and puts the text, or an error message, into
 * MenuPage.NewsResult.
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

/************************************
 * Version File
 * Post Data To Server And Get Corresponding Data Back
 *
 ************************************/

class VersionData extends AsyncTask {

    private String Link;
    private int versionCode;
    private String versionName;

    VersionData(String link, int versionCode, String versionName){
        this.Link=link;this.versionCode=versionCode;this.versionName=versionName;
    }


    @Override
    protected Object doInBackground(Object[] params) {
        try{
            URL url=new URL(Link);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            System.out.println(conn.getReadTimeout());
            // For versionCode 3 and versionName "1.2 beta" the body is
            // VersionCode=3&VersionName=1.2+beta, since URLEncoder turns spaces into plus signs.
            String data= URLEncoder.encode("VersionCode","UTF8")+"="+URLEncoder.encode(String.valueOf(versionCode),"UTF8")+"&"
                    +URLEncoder.encode("VersionName","UTF8")+"="+URLEncoder.encode(versionName,"UTF8");
            // Output must be enabled before getOutputStream is called, otherwise that call throws.
            conn.setDoOutput(true);
            OutputStreamWriter Opt=new OutputStreamWriter(conn.getOutputStream());
            Opt.write(data);Opt.flush();
            // Opening the input stream completes the request and waits up to the 10-second read
            // timeout for the reply.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null){
                sb.append(line);
                // Each line, the last included, ends with a newline in the stored text.
                sb.append("\n");
            }
            Opt.close();
            reader.close();
            MenuPage.NewsResult=sb.toString();
        }catch(Exception e){
            Log.e("VersionData Class", "Error in TRY/CATCH within VersionData-> " + e.getMessage());
            // Any failure, such as a timeout or a bad link, replaces the result with this fixed
            // message instead of server text.
            MenuPage.NewsResult="Server Connection Error";
        }
        return null;
    }
}
