/*
 * Shows the help screen and keeps the username from the starting Intent. Both the return button
 * and Back open MenuPage with that username, so the menu keeps the user.
 */
package com.brilevo.etude;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

public class Help extends Activity {

    private String Username;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        Username = getIntent().getExtras().getString("Username");
    }


    public void HelpReturn(View helpv) {
        Intent helpe = new Intent(this, MenuPage.class);
        helpe.putExtra("Username", Username);
        startActivity(helpe);
        // Finishing removes Help from the back stack, so Back on the menu does not come back here.
        finish();
    }


    @Override
    public void onBackPressed() {
        // The superclass call finishes this activity; MenuPage is started afterwards with the
        // username.
        super.onBackPressed();
        Intent helpe = new Intent(this, MenuPage.class);
        helpe.putExtra("Username", Username);
        startActivity(helpe);
    }

}
