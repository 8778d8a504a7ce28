/*
 * Decides on each call whether to ask for a rating by counting launches and the first-launch time
 * in the private EtudeRate preferences. It shows a dialog once both the launch and day thresholds
 * are reached. The thresholds are kept in preferences with defaults of 7 launches and 5 days, and
 * are copied into static fields that the button handlers read. The buttons either stop all future
 * prompts or push both thresholds further out, writing through the editor RatingLuncher created.
 */
package com.brilevo.etude;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import cn.pedant.SweetAlert.SweetAlertDialog;

class AppRater
{
    private final static String   APP_TITLE              = "Etude";
    private final static String   APP_PNAME              = "com.brilevo.etude";
    private static       int      DAYS_UNTIL_PROMPT;
    private static       int      LAUNCHES_UNTIL_PROMPT;
    private static       long     launch_count;

    static void RatingLuncher(final Context mContext)
    {
        SharedPreferences prefs = mContext.getSharedPreferences("EtudeRate", Context.MODE_PRIVATE);

        // Once accept or decline has set dontshowagain, nothing more is counted or written.
        if (prefs.getBoolean("dontshowagain", false))
        {
            return;
        }

        DAYS_UNTIL_PROMPT = prefs.getInt("TargetDays",5);
        LAUNCHES_UNTIL_PROMPT=prefs.getInt("TargetLunch",7);
        // Increment launch counter
        final SharedPreferences.Editor editor = prefs.edit();
        launch_count=prefs.getLong("launch_count",0)+1;
        editor.putLong("launch_count", launch_count );
        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first launch has been recorded, so the current time is stored once and
        // then kept.
        if (date_firstLaunch == 0)
        {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }
        // Wait at least n days before opening
        if ((launch_count >= LAUNCHES_UNTIL_PROMPT) && (System.currentTimeMillis() >= (date_firstLaunch + (DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000))))
        {
            // Example with the defaults: with the first launch at time T, the dialog appears from
            // the 7th launch onward, but only after T plus 5 days has passed.
            showRateDialog(mContext,editor);
        }
        // This apply runs right after show returns, before any button is pressed. A later button
        // choice applies again through the same editor.
        editor.apply();
    }

    private static void showRateDialog(final Context         mContext, final SharedPreferences.Editor editor)
    {
        final SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        dialog.setTitle("Rate Etude");
        dialog.setTitleText("امتیاز دهی به اپلیکیشن اتود").setContentText("لطفا جهت پیشرفت اپلیکیشن اتود چند لحظه از وقت ارزشمندتان را برای ارائه نظرتان در Google Play Store هزینه کنید").setConfirmText("موافقم").setCustomImage(R.drawable.icon)
                .setNeutralText("فعلا نه")
                .setCancelText("مخالفم");
        // Not cancelable, so the dialog closes only through one of its three buttons.
        dialog.setCancelable(false);
        dialog.show();
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                editor.putBoolean("dontshowagain", true);
                editor.apply();
                dialog.dismiss();
            }
        });
        dialog.setNeutralClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                // Postpone example: chosen at launch 9 with 5 target days, the next prompt needs
                // launch 16 and 8 days. The day count still starts from the first launch.
                LAUNCHES_UNTIL_PROMPT = (int) launch_count + 7;
                editor.putInt("TargetDays",DAYS_UNTIL_PROMPT+3);
                editor.putInt("TargetLunch",LAUNCHES_UNTIL_PROMPT);
                editor.apply();
                dialog.dismiss();
            }
        });

        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
        {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog)
            {
                if (editor != null)
                {
                    editor.putBoolean("dontshowagain", true);
                    editor.apply();
                }
                dialog.dismiss();
            }
        });
    }
}
