/*
 * Sends the edited profile to the given link as a form-encoded body on a background thread. The
 * server's whole reply is stored in EditProfile.MyProfileResult, which EditProfile polls; any
 * exception stores a fixed error text instead.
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

class EditProfileData extends AsyncTask
{
    /**
     * All values are captured at construction. A null value makes URLEncoder.encode throw, which
     * ends in the catch below.
     */
    private String Link, Name, Surname, User, Email, Mobile, Gender;

    EditProfileData(String link, String name, String surname, String user, String email, String mobile, String gender)
    {
        this.Link = link;
        this.Name = name;
        this.Surname = surname;
        this.User = user;
        this.Email = email;
        this.Mobile = mobile;
        this.Gender = gender;
    }

    @Override
    protected Object doInBackground(Object[] arg0) {
        try {

            URL url = new URL(Link);
            URLConnection MYconn = url.openConnection();
            // Sets a 5-second read timeout and a 10-second connect timeout; when either expires,
            // the exception is caught below.
            MYconn.setReadTimeout(5000);
            MYconn.setConnectTimeout(10000);

            //Send data
            String DATA = URLEncoder.encode("Name", "UTF8") + "=" + URLEncoder.encode(Name, "UTF8") + "&"
                    + URLEncoder.encode("Surname", "UTF8") + "=" + URLEncoder.encode(Surname, "UTF8") + "&"
                    + URLEncoder.encode("Username", "UTF8") + "=" + URLEncoder.encode(User, "UTF8") + "&"
                    + URLEncoder.encode("Email", "UTF8") + "=" + URLEncoder.encode(Email, "UTF8") + "&"
                    + URLEncoder.encode("Mobile", "UTF8") + "=" + URLEncoder.encode(Mobile, "UTF8") + "&"
                    + URLEncoder.encode("Gender", "UTF8") + "=" + URLEncoder.encode(Gender, "UTF8");

            // This must be set before getOutputStream; on an HTTP connection it makes the request
            // a POST.
            MYconn.setDoOutput(true);

            OutputStreamWriter wr = new OutputStreamWriter(MYconn.getOutputStream());
            wr.write(DATA);
            wr.flush();

            //Read response
            InputStreamReader MYResponse = new InputStreamReader(MYconn.getInputStream());
            BufferedReader MYReader = new BufferedReader(MYResponse);
            StringBuilder sb = new StringBuilder();
            String line = null;
            // Lines are joined without separators, so a reply of "OK" followed by a newline still
            // equals "OK" in EditProfile.
            while ((line = MYReader.readLine()) != null) {
                sb.append(line);
            }
            wr.close();
            MYReader.close();
            EditProfile.MyProfileResult = sb.toString();
            return null;
        } catch (Exception e) {
            Log.e("EditProfileData Class", "Error in TRY/CATCH -> " + e.getMessage());
            EditProfile.MyProfileResult= "Server Connection Error";
        }
        return null;
    }
}
