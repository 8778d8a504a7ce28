/*
 * Handles a payment result delivered as a URI: onCreate reads its path segments, RedirecFunc shows
 * success or failure, and on success hands the username and trace number to Purchase. The first
 * segment is the status and the second the username; a third segment, the trace number, is read
 * only when the status is exactly "OK". The retry button reopens the payment page in a browser
 * with the username as a query parameter, and the cancel button returns to MenuPage.
 */
package com.brilevo.etude;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class Redirect extends Activity
{
    Uri RedirectData;   //For parse uri
    List<String> Params;
    String Link,Status,Username,TraceNo;
    TextView ResultText;

    @Override
    protected void onCreate(Bundle savedInstanceState)   //Method of Redirect Class
    {
        super.onCreate(savedInstanceState);  //Super class
        setContentView(R.layout.redirect);  //Set layout file

        RedirectData = getIntent().getData();
        // Segments come from the URI path, so a path of /OK/u1/123 gives Status "OK", Username
        // "u1" and, on success, TraceNo "123".
        Params=RedirectData.getPathSegments();
        Status=Params.get(0);
        Username=Params.get(1);
        ResultText=findViewById(R.id.PayResult);
        Link="https://shop.example/payment/payment.php";

        RedirecFunc();
    }

/******************************************************************************************************************/

    public void PayCancel(View Payview)    //Method of PayCancel Button
    {
        Intent toMenu=new Intent(Redirect.this, MenuPage.class);
        toMenu.putExtra("Username", Username);   //Tranfer Username to next page
        startActivity(toMenu);

    }

    public void PayTry(View Payview)    //Method of PayRetry Button
    {
        intentBrowse();
    }

    private void RedirecFunc()
    {
        if(RedirectData!=null)
        {
            // The comparison is case-sensitive, so any other status, including "ok", takes the
            // failure branch.
            if(Status.equals("OK"))
            {
                TraceNo=Params.get(2);
                EndAction();  //Go on to the purchase page
                ResultText.setText(R.string.SuccessPayment);
                ResultText.setBackground(getDrawable(R.drawable.success_bow));
            }
            else{
                ResultText.setText(R.string.FailedPayment);
                ResultText.setBackground(getDrawable(R.drawable.error_circle));
            }
        }
    }
/******************************************************************************************************************/


    public final void intentBrowse()          //Method for link to payment browser
    {
        try{
            // For Username u1 this appends ?UserName=u1 to the payment link; the builder encodes
            // the value.
            String Link2=Uri.parse(Link)
                    .buildUpon()
                    .appendQueryParameter("UserName",Username)
                    .build().toString();
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(Link2));
            startActivity(browse);

        }  catch (Throwable e){
            e.printStackTrace();
        }
    }

    private void EndAction()          //What should be done after payment
    {

        Intent toPayment =new Intent(Redirect.this, Purchase.class);
        toPayment.putExtra("Username", Username);
        toPayment.putExtra("TraceNo",TraceNo);  //Store TraceNo in Intent
        startActivity(toPayment);

    }
}
