/*
 * Reads row counts and single values from the word database. The constructor only builds a
 * WordDBHelper, so Open must run before any query and Close after use. Each query opens a cursor,
 * reads from its first row and closes the cursor before returning.
 */
package com.brilevo.etude;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/************************************
 * WDBHandler : WordDatabase Operation Class
 * Count = Amount Of Word
 * Question Display Int = Question Display By Int
 * Question Display String
 ************************************/

class WordDBHandler {

    private WordDBHelper WDBHelper;
    private SQLiteDatabase MyWDB;

    WordDBHandler(Context context) {
        WDBHelper = new WordDBHelper(context);
    }

    /************************************
     *get SQL Database
     ************************************/
    public void Open(){
        // Opens the helper's WordDB file, whose tables come from the asset copy because the
        // helper's onCreate adds none.
        this.MyWDB=WDBHelper.getWritableDatabase();
    }

    public void Close(){
        this.MyWDB.close();
    }

    /************************************
     *Word DB Current Amount
     ************************************/
    int WDBCount(String TableName){
        // Selecting every row and taking the cursor's size gives the row count, so an empty table
        // gives 0.
        Cursor cur = MyWDB.query(TableName, null, null, null, null, null, null);
        int count = cur.getCount();
        cur.close();
        return count;

    }

    /************************************
     *Word DB Question Display Int
     ************************************/
    int QuestionDisplayInt(String TableName,int ID,int i) {
        String SQL = "SELECT * FROM " + TableName + " WHERE ID= " + ID;
        Cursor cur = MyWDB.rawQuery(SQL,null);
        // If no row has this ID, moveToFirst returns false and reading column i throws; i is the
        // zero-based column position, so ID 5 with i 2 reads the third column of row 5.
        cur.moveToFirst();
        int Value =cur.getInt(i);
        cur.close();
        return Value;
    }

    /************************************
     *Word DB Question Display String
     ************************************/
    String QuestionDisplay(String TableName,int ID,int i){
        String SQL = "SELECT * FROM "+ TableName + " WHERE ID= "+ ID ;
        Cursor cur = MyWDB.rawQuery(SQL, null);
        cur.moveToFirst();
        // Same lookup as QuestionDisplayInt, returning column i as text.
        String str = cur.getString(i);
        cur.close();
        return str;
    }

}
