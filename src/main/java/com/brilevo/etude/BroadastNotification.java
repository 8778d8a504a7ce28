/*
 * Posts a study reminder notification whenever this receiver gets a broadcast, as long as a login
 * name has been saved in the "EtudeLogin" preferences. onReceive resolves the user through
 * UserDBHandler, derives the per-user profile database and table names, and prepares that
 * database. CheckUserStatus then picks the word table, and CheckTable confirms that table has rows
 * before MyNotification runs. MyNotification first calls QuestionAmount, which fills RemiderText
 * from counts taken through the three handlers. Each step reads fields set by the one before, so
 * the order in onReceive matters, and each handler is opened and closed around its own use.
 */
package com.brilevo.etude;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BroadastNotification extends BroadcastReceiver
{
    /**
     * These fields pass state between the private steps of one onReceive call and are reassigned
     * on every broadcast.
     */
    private String Username, User, Tablename, MainDBTblname, RemiderText;
    private UserDBHandler MyUDB;
    private ProfileDBHandler MyPfDB;
    private WordDBHandler MyWDB;
    
    @Override
    public void onReceive(Context context, Intent intent) 
    {  
        SharedDefine(context);
        
        // SharedDefine returns this default when no login was saved; in that case the receiver
        // does nothing.
        if (!Username.equalsIgnoreCase("NewInstalledApplication"))
        {
            MyWDB = new WordDBHandler(context);

            MyUDB = new UserDBHandler(context);
            MyUDB.Open();
            // User, not Username, names the per-user database and table below, so every later
            // query depends on this lookup.
            User = MyUDB.Profile(Username,3);
            MyUDB.Close();

            // For example, User "abc" gives database "abcDB" and table "[abcTbl]"; the brackets
            // quote the table name inside SQL.
            String DBName = User + "Tbl";
            String PfDBName = User + "DB";
            Tablename = "["+DBName+"]";

            ProfileDBHelper MyPfDBHelper = new ProfileDBHelper(context,PfDBName);
            // The helper prepares the profile database and is closed before ProfileDBHandler is
            // built on the same name.
            MyPfDBHelper.CreateProfileDB(User);
            MyPfDBHelper.close();

            MyPfDB = new ProfileDBHandler(context,PfDBName);

            // CheckUserStatus must run before CheckTable and QuestionAmount, because both read
            // MainDBTblname.
            CheckUserStatus();

            // No notification is posted when the word table is empty or counting it failed.
            if (CheckTable())
            {
                MyNotification(context);
            }
        }
    }

    private void SharedDefine(Context context)
    {
        SharedPreferences sharedPrefs = context.getSharedPreferences("EtudeLogin", Context.MODE_PRIVATE);
        Username = sharedPrefs.getString("Username", "NewInstalledApplication");
    }

    private void MyNotification(Context c)
    {
        QuestionAmount();
        // A fixed id means each new reminder replaces the previous one instead of stacking; it
        // also serves as the PendingIntent request code, so FLAG_UPDATE_CURRENT reuses and updates
        // the same pending intent.
        final int NOTIFICATION_ID = 100;
        NotificationManager Mgr = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(c, Splash.class);
        // CLEAR_TOP makes a tap on the notification return to an existing Splash and drop the
        // activities above it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(c, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(c);

        builder.setSmallIcon(R.drawable.icon);
        builder.setContentTitle("Etude ");
        builder.setContentText(RemiderText);
        builder.setTicker("Etude");

        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        // AutoCancel removes the notification once it is tapped.
        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);

        Bitmap bm = BitmapFactory.decodeResource(c.getResources(), R.drawable.icon);
        builder.setLargeIcon(bm);

        NotificationCompat.BigPictureStyle bps = new NotificationCompat.BigPictureStyle().bigPicture(bm);
        bps.setSummaryText("Etude can makes our life Enlightened");
        builder.setStyle(bps);

        // The big text style replaces the picture style set above
        NotificationCompat.BigTextStyle bts = new NotificationCompat.BigTextStyle();
        bts.bigText(RemiderText);
        bts.setBigContentTitle("Etude ");

        builder.setStyle(bts);

        Mgr.notify(NOTIFICATION_ID, builder.build());
    }

    // Builds the reminder text from today's reviews and the remaining new words
    private void QuestionAmount()
    {
        MyPfDB.Open();
        MyUDB.Open();
        MyWDB.Open();

        String Day = TodayDate();
        int TodayAmount = MyPfDB.QuestionCounter(Tablename, Day);
        int QuestionAmount = MyUDB.ProfileInt(User, 8);
        int NewAmount = MyPfDB.NewWordsCount(Tablename, Day);
        int FullAmount = MyWDB.WDBCount(MainDBTblname);
        int MyAmount = MyPfDB.PfDBCount(Tablename);
        // RemainingWords is the number of words in the main table that are not yet in the user's
        // profile table.
        int RemainingWords = FullAmount - MyAmount;
        // The value read through ProfileInt(User, 8) minus the new words already taken today,
        // capped just below at RemainingWords; for example, 20 - 5 = 15, capped to 10 when only 10
        // words remain.
        int RemainingQuestions = QuestionAmount - NewAmount;

        if (RemainingWords <= RemainingQuestions)
        {
            RemainingQuestions = RemainingWords;
        }

        // The branches are checked in order: an empty profile table wins over everything else.
        // With words remaining, the next four branches cover TodayAmount zero or positive against
        // RemainingQuestions positive or not. The final else is reached when no words remain and
        // TodayAmount is 0.
        if (MyAmount == 0)
        {
            RemiderText = "شما هنوز آزمونی را شروع ننموده اید، پیشنهاد میگردد در اولین فرصت روند انتقال دانش از حافظه کوتاه مدت به حافظه دائم ذهنتان را آغاز نمایید";
        }
        else if (RemainingWords > 0 && TodayAmount == 0 && RemainingQuestions <= 0)
        {
            RemiderText = "شما برای امروز، به تمامی سوالات پاسخ داده اید و هیچ سوالی برای مرور وجود ندارد";
        }
        else if (RemainingWords > 0 && TodayAmount == 0 && RemainingQuestions > 0)
        {
            RemiderText = "شما برای امروز، تمامی سوالات مراحل گذشته خود را مرور کردید با این وجود تعداد " + RemainingQuestions + " سوال جدید برای یادگیری وجود دارد";
        }
        else if (RemainingWords > 0 && TodayAmount > 0 && RemainingQuestions > 0)
        {
            RemiderText = "برای امروز، تعداد " + TodayAmount + " مرور سوالات مطالعه شده و همچنین تعداد " + RemainingQuestions + " سوال جدید برای یادگیری وجود دارد";
        }
        else if (RemainingWords > 0 && TodayAmount > 0 && RemainingQuestions <= 0)
        {
            RemiderText = "برای امروز، تعداد " + TodayAmount + " مرور سوالات مطالعه شده وجود دارد";
        }
        else if (RemainingWords <= 0 && TodayAmount > 0)
        {
            RemiderText = "شما بانک سوالات مربوط به این دیتابیس را باتمام رسانده اید با این وجود برای امروز تعداد " +TodayAmount+"مرور سوالات مطالعه شده وجود دارد";
        }
        else
        {
            RemiderText = "با تبریکات فراوان، شما تمامی مراحل مربوط به این دیتابیس را با موفقیت باتمام رسانده اید و تمامی واژگان به حافظه دانم شما منتقل شده است.";
        }

        // All three handlers were opened at the start of this method and are closed together here.
        MyPfDB.Close();
        MyUDB.Close();
        MyWDB.Close();
    }

    private String TodayDate()
    {
        Date date = new Date();
        // Locale.ENGLISH keeps the yyyy-MM-dd digits ASCII whatever the device locale, so the day
        // string passed to the counters has one form.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return sdf.format(date);
    }

    private void CheckUserStatus()
    {
        MyUDB.Open();
        String Status = MyUDB.Profile(User, 10);

        // A status of "Bronze" selects FullTbl; any other value, in any case, selects TrialTbl.
        if (Status.equalsIgnoreCase("Bronze"))
        {
            MainDBTblname = "FullTbl";
        }
        else
        {
            MainDBTblname = "TrialTbl";
        }

        MyUDB.Close();
    }

    private boolean CheckTable()
    {
        boolean result = false;
        int MyCount = 0;
        MyWDB.Open();

        // If counting throws, MyCount stays 0, so CheckTable returns false and no notification is
        // sent.
        try
        {
            MyCount = MyWDB.WDBCount(MainDBTblname);
        }
        catch (Exception e)
        {
            Log.e("BroadCast Class", "CheckTable: FullTbl is not exist-> " + e.getMessage());
        }

        MyWDB.Close();

        if (MyCount != 0)
        {
            result = true;
        }

        return result;
    }
}
