/*
 * Shows the dbselection layout and nothing more; the activity keeps no state and defines no
 * handlers.
 */
package com.brilevo.etude;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class DBselect extends Activity
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dbselection);
    }
}
