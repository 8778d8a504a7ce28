/*
 * Names the columns of a word-study table and creates that table in a database file named after
 * the profile. onCreate and onUpgrade do nothing, so no table exists until CreateProfileDB is
 * called. ProfileDBHandler then uses these names, and in places the column positions, to read and
 * write rows.
 */
package com.brilevo.etude;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ProfileDBHelper extends SQLiteOpenHelper {

    static final String ID="ID";
    static final String Book="Book";
    static final String Lesson="Lesson";
    public static final String Question="Question";
    public static final String Answer="Answer";
    static final String Accent="Accent";
    static final String Option1="Option1";
    static final String Option2="Option2";
    static final String Option3="Option3";
    static final String Option4="Option4";
    static final String Option5="Option5";
    static final String TrueOption="TrueOption";
    static final String EnglishSen1="EnglishSen1";
    static final String EnglishSen2="EnglishSen2";
    static final String EnglishSen3="EnglishSen3";
    static final String PersianSen1="PersianSen1";
    static final String PersianSen2="PersianSen2";
    static final String PersianSen3="PersianSen3";
    static final String FirstShow="FirstShow";
    static final String LastShow="LastShow";
    static final String NoOfShow="NoOfShow";
    static final String StepNo="StepNo";
    static final String TrueNo="TrueNo";
    static final String WrongNo="WrongNo";
    static final String NextShow="NextShow";

    /**
     * Opens or creates the database file named by Profile at schema version 1.
     */
    ProfileDBHelper(Context context,String Profile) {
        super(context,Profile,null,1);
    }

    /**
     * Builds the table Profile + "Tbl", so "p1" gives [p1Tbl], where the brackets quote the name.
     * IF NOT EXISTS makes repeated calls harmless and leaves an existing table's columns as they
     * are.
     */
    void CreateProfileDB(String Profile){
        String Sentence,tbName;

        tbName = Profile+"Tbl";

        // Column order matters because ProfileDBHandler reads cells by position: ID is 0, LastShow
        // 19, StepNo 21 and NextShow 24. Inserting or moving a column before these shifts them.
        Sentence = "CREATE TABLE IF NOT EXISTS ["+ tbName + "] (" + ID + " INTEGER PRIMARY KEY, " + Book + " TEXT NOT NULL, "+Lesson+" TEXT NOT NULL, "
                + Question + " TEXT NOT NULL, " + Answer + " TEXT NOT NULL, " + Accent + " TEXT, " + Option1 + " TEXT, " + Option2 + " TEXT, " + Option3 + " TEXT, "
                + Option4 + " TEXT, " + Option5 + " TEXT, " + TrueOption + " TEXT, " + EnglishSen1 + " TEXT, " + EnglishSen2 + " TEXT, "
                + EnglishSen3 + " TEXT, " + PersianSen1 + " TEXT, " + PersianSen2 + " TEXT, " + PersianSen3 + " TEXT, "
                + FirstShow + " TEXT, " + LastShow + " TEXT, " + NoOfShow + " INTEGER, " + StepNo + " INTEGER, " + TrueNo + " INTEGER, "
                + WrongNo + " INTEGER, " + NextShow + " TEXT);";

        this.getWritableDatabase().execSQL(Sentence);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }



}
