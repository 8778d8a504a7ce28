/*
 * Defines the SQLite schema for local user accounts: a database named UserDB at version 1 with one
 * table. Its column names are shared as static fields with UserDBHandler. The column order in
 * onCreate fixes the indices that UserDBHandler reads by number, so reordering the columns changes
 * what those lookups return.
 */
package com.brilevo.etude;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class UserDBHelper extends SQLiteOpenHelper {

    private static String DBname = "UserDB";
    static String TBLname = "TblUsers";
    static String ColumnID = "ID";
    static String ColumnName = "Name";
    static String ColumnSurname = "Surname";
    static String ColumnUser = "Username";
    static String ColumnPass = "Password";
    static String ColumnMail = "Email";
    static String ColumnPhone = "Mobile";
    static String ColumnGender = "Gender";
    static String ColumnCount = "QuestionCount";
    static String ColumnTime = "QuestionTime";
    static String ColumnStatus = "Status";
    static String ColumnRegistered = "RegisteredDate";


    UserDBHelper(Context con){
        super(con,DBname,null,1); // Call Inside Constructor -> Version
    }

    @Override
    public void onCreate(SQLiteDatabase sdb) {
        // Username is UNIQUE with SQLite's default binary comparison, so only an identically
        // spelled name is rejected on insert, while the handler's lookups compare names in
        // lowercase.
        sdb.execSQL("CREATE TABLE " + TBLname +" (" + ColumnID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ColumnName + " TEXT NOT NULL, " +
                ColumnSurname + " TEXT NOT NULL, " + ColumnUser + " TEXT UNIQUE NOT NULL, "+
                ColumnPass + " TEXT NOT NULL, " + ColumnMail + " TEXT, " + ColumnPhone + " TEXT, " + ColumnGender + " TEXT, " + ColumnCount + " INTEGER, " + ColumnTime + " INTEGER, " + ColumnStatus + " TEXT, "+ ColumnRegistered + " TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sdb, int i, int i1) {
        // Runs when the version passed to super rises above the stored one. It drops every stored
        // account and rebuilds an empty table.
        sdb.execSQL("DROP TABLE IF EXISTS "+TBLname);
        onCreate(sdb);
    }
}
