/*
 * Opens the payment page in a browser for the username passed in the launching intent, sending it
 * as the UserName query parameter.
 */
package com.brilevo.etude;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class Pay extends Activity {

    private String Username;
    private String Link;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay);

        Username = getIntent().getExtras().getString("Username");

        Link = "https://learner-site.example/payment/payment.php";

    }

    public void Paid(View v){
        intentBrowse();
    }

    public final void intentBrowse() {
        try {

            // appendQueryParameter encodes the value, so "a b" is sent as a%20b. Any failure,
            // including having no app to handle the view intent, is only printed.
            String uri = Uri.parse(this.Link)
                    .buildUpon()
                    .appendQueryParameter("UserName", this.Username)
                    .build().toString();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(i);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
