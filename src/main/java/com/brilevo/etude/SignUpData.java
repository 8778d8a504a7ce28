/*
 * Sends one registration as a form-encoded body on a background thread. It hands the server's
 * reply back by writing the static SignUp.RegisterResult, which SignUp polls; nothing is returned
 * through the task result. Any failure, from opening the connection to reading the reply, becomes
 * the fixed text Server Connection Error.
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

class SignUpData extends AsyncTask {

    private String Link,Name,Surname,User,Pass,Email,Gender,Status,DeviceInfo,RegisteredDate,Mobile,Qcount,Qtime;

    /**
     * The argument order differs from the order of the posted fields, and RegisteredDate is sent
     * under the key LastTime.
     */
    SignUpData(String Link,String Name,String Surname,String User,String Pass,String Email,String Gender,String Status,String DeviceInfo,String RegisteredDate,String Mobile,String Qcount,String Qtime){
        this.Link = Link;
        this.Name = Name;
        this.Surname = Surname;
        this.User = User;
        this.Pass = Pass;
        this.Email = Email;
        this.Gender = Gender;
        this.Status = Status;
        this.DeviceInfo = DeviceInfo;
        this.RegisteredDate = RegisteredDate;
        this.Mobile = Mobile;
        this.Qcount = Qcount;
        this.Qtime = Qtime;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            URL Url = new URL(this.Link);
            URLConnection SignUpConn = Url.openConnection();
            // The read timeout is 5 s and the connect timeout 10 s. Either one expiring throws
            // into the catch below.
            SignUpConn.setReadTimeout(5000);
            SignUpConn.setConnectTimeout(10000);
            // Each key and value is URL-encoded as UTF-8 and joined as key=value pairs with &; a
            // value "a b" is sent as a+b. A null value makes encode throw, so every constructor
            // argument must be non-null.
            String Data = URLEncoder.encode("Name", "UTF8") + "=" + URLEncoder.encode(this.Name, "UTF8");
            Data = Data + "&" + URLEncoder.encode("Surname", "UTF8") + "=" + URLEncoder.encode(this.Surname, "UTF8");
            Data = Data + "&" + URLEncoder.encode("Username", "UTF8") + "=" + URLEncoder.encode(this.User, "UTF8");
            Data = Data + "&" + URLEncoder.encode("Password", "UTF8") + "=" + URLEncoder.encode(this.Pass, "UTF8");
            Data = Data + "&" + URLEncoder.encode("Email", "UTF8") + "=" + URLEncoder.encode(this.Email, "UTF8");
            Data = Data + "&" + URLEncoder.encode("Mobile", "UTF8") + "=" + URLEncoder.encode(this.Mobile, "UTF8");
            Data = Data + "&" + URLEncoder.encode("Gender", "UTF8") + "=" + URLEncoder.encode(this.Gender, "UTF8");
            Data = Data + "&" + URLEncoder.encode("Qcount", "UTF8") + "=" + URLEncoder.encode(this.Qcount, "UTF8");
            Data = Data + "&" + URLEncoder.encode("Qtime", "UTF8") + "=" + URLEncoder.encode(this.Qtime, "UTF8");
            Data = Data + "&" + URLEncoder.encode("Status", "UTF8") + "=" + URLEncoder.encode(this.Status, "UTF8");
            Data = Data + "&" + URLEncoder.encode("DeviceInfo", "UTF8") + "=" + URLEncoder.encode(this.DeviceInfo, "UTF8");
            Data = Data + "&" + URLEncoder.encode("LastTime", "UTF8") + "=" + URLEncoder.encode(this.RegisteredDate, "UTF8");

            // Must be set before getOutputStream. On an HTTP connection it also turns the request
            // into a POST.
            SignUpConn.setDoOutput(true);
            OutputStreamWriter OutS = new OutputStreamWriter(SignUpConn.getOutputStream());
            OutS.write(Data);
            OutS.flush();
            // Reading the input sends the written body and waits for the response.
            InputStreamReader InS = new InputStreamReader(SignUpConn.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(InS);
            StringBuilder stringBuilder = new StringBuilder();
            String EP;
            while((EP = bufferedReader.readLine()) != null)
            {
                // Lines are joined without separators, so a reply of Registered followed by a
                // newline becomes exactly Registered, which SignUp compares with equals.
                stringBuilder.append(EP);
            }
            OutS.close();
            bufferedReader.close();
            // Assigned once, after the whole reply is read, so the poller only ever sees a
            // complete answer.
            SignUp.RegisterResult = stringBuilder.toString();

        }
        catch(Exception Ex){
            Log.e("SignUpData Class", "Error in TRY/CATCH -> " + Ex.getMessage());
            // This is not one of the answers SignUp matches by name, so it lands in SignUp's
            // generic server-error branch.
            SignUp.RegisterResult = "Server Connection Error";
        }
        // The task result is unused; the static field is the only handoff.
        return null;
    }
}
