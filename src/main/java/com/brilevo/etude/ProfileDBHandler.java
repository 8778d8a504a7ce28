/*
 * Wraps one per-profile SQLite database of word-study rows. Each row holds a question with its
 * options and example sentences, plus progress columns: first, last and next show dates, show
 * count, step, and right and wrong counts. Callers Open the database, insert a row with
 * PfDBInsertPartI, fill its progress with PfDBInsertPartII, and then query counts, ID lists and
 * single cells by table name and ID. Dates are compared as stored text, and cells read by position
 * follow the column order CreateProfileDB declares.
 */
package com.brilevo.etude;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

class ProfileDBHandler {

    /**
     * Set only by Open, and every query uses it, so Open must be called first and called again
     * after Close.
     */
    private SQLiteDatabase PDB;
    private ProfileDBHelper MyProfileDB;

    ProfileDBHandler(Context context, String Profile) {
        MyProfileDB = new ProfileDBHelper(context, Profile);
    }

    public void Open() {
        PDB = MyProfileDB.getWritableDatabase();

    }

    /**
     * Closing the helper also closes the database PDB points to.
     */
    public void Close() {
        MyProfileDB.close();
    }

    /**
     * Inserts the fixed content of a row under a given ID, leaving the progress columns null until
     * PfDBInsertPartII runs. ID is the primary key, so reusing an existing ID makes insert return
     * -1 instead of throwing.
     */
    void PfDBInsertPartI(String Table,int ID,String Book,String Lesson,String Question,String Answer,String Accent,
                        String Option1,String Option2,String Option3,String Option4,String Option5,String TrueOption,
                        String English1,String English2,String English3,String Persian1,String Persian2,String Persian3){

        ContentValues content = new ContentValues();
        content.put(ProfileDBHelper.ID,ID);
        content.put(ProfileDBHelper.Book,Book);
        content.put(ProfileDBHelper.Lesson,Lesson);
        content.put(ProfileDBHelper.Question,Question);
        content.put(ProfileDBHelper.Answer,Answer);
        content.put(ProfileDBHelper.Accent,Accent);
        content.put(ProfileDBHelper.Option1,Option1);
        content.put(ProfileDBHelper.Option2,Option2);
        content.put(ProfileDBHelper.Option3,Option3);
        content.put(ProfileDBHelper.Option4,Option4);
        content.put(ProfileDBHelper.Option5,Option5);
        content.put(ProfileDBHelper.TrueOption,TrueOption);
        content.put(ProfileDBHelper.EnglishSen1,English1);
        content.put(ProfileDBHelper.EnglishSen2,English2);
        content.put(ProfileDBHelper.EnglishSen3,English3);
        content.put(ProfileDBHelper.PersianSen1,Persian1);
        content.put(ProfileDBHelper.PersianSen2,Persian2);
        content.put(ProfileDBHelper.PersianSen3,Persian3);

        PDB.insert(Table,ProfileDBHelper.ID,content);

    }

    /**
     * Updates the progress columns of an existing row matched by ID rather than inserting. If
     * PfDBInsertPartI has not created that ID yet, nothing changes.
     */
    void PfDBInsertPartII(String Table,int ID,String FirstShow,String LastShow,int NoOfShow,int StepNo,int TrueNo,int WrongNo,String NextShow){

        ContentValues content = new ContentValues();

        content.put(ProfileDBHelper.FirstShow,FirstShow);
        content.put(ProfileDBHelper.LastShow,LastShow);
        content.put(ProfileDBHelper.NoOfShow,NoOfShow);
        content.put(ProfileDBHelper.StepNo,StepNo);
        content.put(ProfileDBHelper.TrueNo,TrueNo);
        content.put(ProfileDBHelper.WrongNo,WrongNo);
        content.put(ProfileDBHelper.NextShow,NextShow);

        PDB.update(Table,content,"ID"+" ="+ID,null);
    }

    /**
     * Reads one cell by column position from the row with the given ID, so that row must exist. In
     * CreateProfileDB's order, column 3 is Question and column 4 is Answer.
     */
    String PfDBDisplay(String Table, int ID, int Column){

        String S;

        String Fields =  "SELECT * FROM " +Table + " WHERE ID = " + ID;
        Cursor C = PDB.rawQuery(Fields,null);

        C.moveToFirst();

        S = C.getString(Column);
        C.close();

        return S;
    }

    /**
     * Same lookup as PfDBDisplay but returns an int, for example column 20 for NoOfShow.
     */
    int PfDBDisplayInt(String Table, int ID, int Column){

        int S;

        String Fields =  "SELECT * FROM " +Table + " WHERE ID = " + ID;
        Cursor C = PDB.rawQuery(Fields,null);

        C.moveToFirst();

        S = C.getInt(Column);
        C.close();

        return S;
    }

    int PfDBCount(String Table){
        Cursor C = PDB.query(Table,null,null,null,null,null,null);

        int i = C.getCount();
        C.close();
        return i;
    }

    /**
     * Counts rows due exactly on Date. NewWordsCount does the same for FirstShow.
     */
    int ReviewWordsCount(String Table,String Date){
        String Fields;
        Fields = "SELECT * FROM " + Table + " WHERE " + ProfileDBHelper.NextShow + " = '" + Date + "'";
        Cursor C = PDB.rawQuery(Fields,null);

        int i = C.getCount();
        C.close();
        return i;
    }

    int IDExistance(String Table,int ID){
        String SearchPart,Fields;
        SearchPart = " WHERE ID" + " = " + ID;
        Fields = "SELECT * FROM " + Table + SearchPart;
        Cursor C = PDB.rawQuery(Fields,null);

        int i = C.getCount();
        C.close();
        return i;
    }

    int NewWordsCount(String Table,String Date){
        String Fields;
        Fields = "SELECT * FROM " + Table + " WHERE " + ProfileDBHelper.FirstShow + " = '" + Date + "'";
        Cursor C = PDB.rawQuery(Fields,null);

        int i = C.getCount();
        C.close();
        return i;
    }

    /**
     * Counts rows whose NextShow is on or before Date using text comparison. This matches date
     * order only for a fixed-width, zero-padded, year-first format.
     */
    int QuestionCounter(String Table,String Date){
        String Fields;
        Fields = "SELECT * FROM " + Table + " WHERE " + ProfileDBHelper.NextShow + " <= '" + Date + "'";
        Cursor C = PDB.rawQuery(Fields,null);

        int i = C.getCount();
        C.close();
        return i;
    }

    /**
     * Step is written as a quoted literal, but SQLite converts it to a number when comparing it
     * with the INTEGER StepNo column. So '3' still matches a stored 3.
     */
    int StepCount(String Table,String Date,int Step){
        String Fields;
        Fields = "SELECT * FROM " + Table + " WHERE " + ProfileDBHelper.NextShow + " = '" + Date + "' AND " + ProfileDBHelper.StepNo + " = '" + Step + "'";
        Cursor C = PDB.rawQuery(Fields,null);

        int i = C.getCount();
        C.close();
        return i;
    }

    int HistoricalStepCount(String Table,int Step){
        String Fields;
        Fields = "SELECT * FROM " + Table + " WHERE " + ProfileDBHelper.StepNo + " = " + Step;
        Cursor C = PDB.rawQuery(Fields,null);

        int i = C.getCount();
        C.close();
        return i;
    }

    /**
     * Returns the largest ID, which needs a non-empty table because the first row is read
     * directly.
     */
    int TopID(String Table){
        String Fields;
        Fields = "SELECT * FROM " + Table + " ORDER BY ID" + " DESC LIMIT 1";
        Cursor C = PDB.rawQuery(Fields,null);

        C.moveToFirst();
        int S = C.getInt(0);

        C.close();

        return S;
    }

    /**
     * Returns StepNo, at position 21, for the given ID, or -1 when no such row exists.
     */
    int FindStep(String Table,int ID){
        String Fields;
        int i;

        Fields = "SELECT * FROM " + Table + " WHERE ID = " + ID;
        Cursor C = PDB.rawQuery(Fields,null);

        if(C!=null && C.moveToFirst()) {
            C.moveToFirst();

            i = C.getInt(21);
            C.close();
        } else {

            i = -1;
            if (C != null) C.close();
        }

        return i;
    }


    /**
     * Returns the highest StepNo among rows due on Date, so at least one such row must exist.
     */
    int TopStep (String Table,String Date){

        String Fields;

        Fields = "SELECT * FROM " + Table + " WHERE " + ProfileDBHelper.NextShow + " = '" + Date + "'"+ " ORDER BY " + ProfileDBHelper.StepNo + " DESC LIMIT 1";
        Cursor C = PDB.rawQuery(Fields,null);

        C.moveToFirst();

        int S = C.getInt(21);
        C.close();

        return S;
    }


    /**
     * Collects the IDs, at position 0, of rows at the given step that were answered wrongly at
     * least once and are due on Date.
     */
    List<Integer> ReviewWrongList(String Table, int Step,String Date){

        List<Integer> MyList = new ArrayList<Integer>();

        String SearchPart,Fields;

        SearchPart = " WHERE " + ProfileDBHelper.StepNo + " = " + Step + " And " + ProfileDBHelper.WrongNo + " > 0 " + " And " + ProfileDBHelper.NextShow + " = " + "'" + Date + "'";
        Fields = "SELECT * FROM " + Table + SearchPart;
        Cursor C = PDB.rawQuery(Fields,null);

        while(C.moveToNext()) MyList.add(C.getInt(0));
        C.close();

        return MyList;
    }

    /**
     * Returns the IDs of rows last shown on Date. ReviewNewList and DateWords do the same for
     * FirstShow and NextShow.
     */
    List<Integer> ReviewAllList(String Table, String Date){

        List<Integer> MyList = new ArrayList<Integer>();

        String SearchPart,Fields;

        SearchPart = " WHERE LastShow = '" + Date + "'";
        Fields = "SELECT * FROM " + Table + SearchPart;
        Cursor C = PDB.rawQuery(Fields,null);

        while(C.moveToNext()) MyList.add(C.getInt(0));
        C.close();

        return MyList;
    }

    List<Integer> ReviewNewList(String Table,String Date){
        List<Integer> MyList = new ArrayList<Integer>();

        String SearchPart,Fields;

        SearchPart = " WHERE FirstShow = '" + Date + "'";
        Fields = "SELECT * FROM " + Table + SearchPart;
        Cursor C = PDB.rawQuery(Fields,null);

        while(C.moveToNext()) MyList.add(C.getInt(0));
        C.close();

        return MyList;
    }

    List<Integer> DateWords(String Table,String Date){

        List<Integer> MyList = new ArrayList<Integer>();

        String SearchPart,Fields;

        SearchPart = " WHERE NextShow = '" + Date + "'";
        Fields = "SELECT * FROM " + Table + SearchPart;
        Cursor C = PDB.rawQuery(Fields,null);

        while(C.moveToNext()) MyList.add(C.getInt(0));
        C.close();

        return MyList;
    }

    /**
     * Returns LastShow, at position 19, from the row whose LastShow sorts highest as text, which
     * is the latest show date.
     */
    String FindLastDate(String Table){

        String Part,SearchF;

        Part = " DESC LIMIT 1";
        SearchF = "SELECT * FROM " + Table + " ORDER BY " + ProfileDBHelper.LastShow + Part;

        Cursor Counter = PDB.rawQuery(SearchF,null);

        Counter.moveToFirst();

        String S = Counter.getString(19);
        Counter.close();

        return S;
    }

    /**
     * Returns the lowest NextShow, at position 24, as text. SQLite sorts nulls first in ascending
     * order, so a row without progress makes this return null.
     */
    String BaseDate(String Table){

        String SearchPart,Fields;

        SearchPart = " ASC LIMIT 1";
        Fields = "SELECT * FROM " + Table + " ORDER BY " + ProfileDBHelper.NextShow + SearchPart;

        Cursor C = PDB.rawQuery(Fields,null);

        C.moveToFirst();

        String S = C.getString(24);
        C.close();

        return S;
    }
}
