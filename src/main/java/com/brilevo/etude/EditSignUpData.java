/*
 * Sends the edited profile as a URL-encoded form to the given link, on a background thread. It
 * reads the whole reply into one string and stores it in EditSignUp.MyEditResult, where the
 * polling timer picks it up. Any exception stores the fixed text "Server Connection Error"
 * instead. The task returns null and has no completion callback, so the static field is its only
 * output.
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

class EditSignUpData extends AsyncTask {

    /**
     * Mobile holds the phone value and is sent under the key "Mobile".
     */
    private String Link, Name, Surname, User, Pass, Email, Mobile, Gender;


    EditSignUpData (String link, String name, String surname, String user, String pass, String email, String mobile, String gender) {
        this.Link = link;
        this.Name  = name;
        this.Surname = surname;
        this.User = user;
        this.Pass = pass;
        this.Email = email;
        this.Mobile = mobile;
        this.Gender = gender;
    }


    @Override
    protected Object doInBackground(Object[] params) {
        try {
            URL url = new URL(Link);
            URLConnection conn = url.openConnection();
            // Connecting may take up to 10 s and each read up to 5 s; going past either throws and
            // ends in the error text.
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(10000);
            // A null value makes URLEncoder.encode throw, which is caught below and reported as
            // the connection error.
            String data = URLEncoder.encode("Name", "UTF8") + "=" + URLEncoder.encode(Name, "UTF8") + "&" +
                    URLEncoder.encode("Surname", "UTF8") + "=" + URLEncoder.encode(Surname, "UTF8") + "&" +
                    URLEncoder.encode("Username", "UTF8") + "=" + URLEncoder.encode(User, "UTF8") + "&" +
                    URLEncoder.encode("Password", "UTF8") + "=" + URLEncoder.encode(Pass, "UTF8") + "&" +
                    URLEncoder.encode("Email", "UTF8") + "=" + URLEncoder.encode(Email, "UTF8") + "&" +
                    URLEncoder.encode("Mobile", "UTF8") + "=" + URLEncoder.encode(Mobile, "UTF8") + "&" +
                    URLEncoder.encode("Gender", "UTF8") + "=" + URLEncoder.encode(Gender, "UTF8");

            // Output must be enabled before getOutputStream. For an HTTP connection, writing a
            // body turns the request into a POST.
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();

            // Getting the input stream sends the request; an HTTP error status throws here and
            // falls into the catch.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;

            // readLine strips line terminators, so a multi-line reply is joined with nothing
            // between the lines.
            while ((line = reader.readLine()) != null) {
                // Read Server Response
                sb.append(line);
            }

            wr.close();
            reader.close();
            // Set only after the whole reply is read, so the timer never sees a partial answer.
            EditSignUp.MyEditResult = sb.toString();

        } catch (Exception e) {
            EditSignUp.MyEditResult = "Server Connection Error";
            Log.e("EditSignUpData Class", "Error in TRY/CATCH -> "+e.getMessage());
        }
        return null;
    }
}
