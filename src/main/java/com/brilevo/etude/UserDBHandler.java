/*
 * Wraps the local SQLite user table behind small read and write methods. Callers must call Open
 * before any of them, because each one uses the handle that Open stores, and call Close
 * afterwards; Close closes the helper and with it that handle. Lookups by username apply LOWER to
 * both sides and so ignore case, while the update methods match the Username column exactly.
 * Profile, ProfileInt and Display take a column index in the table's creation order, from 0 for ID
 * to 11 for RegisteredDate.
 */
package com.brilevo.etude;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UserDBHandler {

    private UserDBHelper DBHelper;
    private SQLiteDatabase MyDB;

    public UserDBHandler(Context cx){
        DBHelper = new UserDBHelper(cx);
    }

    public void Open(){
        // On first use, getWritableDatabase creates the table through UserDBHelper.onCreate.
        MyDB = DBHelper.getWritableDatabase();
    }

    public void Close(){
        DBHelper.close();
    }

    void UpdatePassword(String Username,String Pass){
        ContentValues Val = new ContentValues();
        Val.put(UserDBHelper.ColumnPass,Pass);
        // The match on Username is exact and case-sensitive, so no row changes if the case differs
        // from the stored name.
        MyDB.update(UserDBHelper.TBLname,Val,UserDBHelper.ColumnUser + "= ?",new String[]{Username});
    }
    void UpgardeStatus(String Username,String Status){
        ContentValues Val = new ContentValues();
        Val.put(UserDBHelper.ColumnStatus,Status);
        MyDB.update(UserDBHelper.TBLname,Val,UserDBHelper.ColumnUser + "= ?",new String[]{Username});
    }
    /**
     * A duplicate Username violates the UNIQUE column; insert then returns -1 instead of throwing,
     * and the return value is not used. QuestionCount and QuestionTime stay null. ColumnName is
     * only the null-column hint for an empty ContentValues.
     */
    void Register(String Name,String Surname,String User,String Pass,String Email,String Mobile,String Gender,String Status,String RegDate){
        ContentValues Val = new ContentValues();
        Val.put(UserDBHelper.ColumnName,Name);
        Val.put(UserDBHelper.ColumnSurname,Surname);
        Val.put(UserDBHelper.ColumnUser,User);
        Val.put(UserDBHelper.ColumnPass,Pass);
        Val.put(UserDBHelper.ColumnMail,Email);
        Val.put(UserDBHelper.ColumnPhone,Mobile);
        Val.put(UserDBHelper.ColumnGender,Gender);
        Val.put(UserDBHelper.ColumnStatus,Status);
        Val.put(UserDBHelper.ColumnRegistered,RegDate);
        MyDB.insert(UserDBHelper.TBLname,UserDBHelper.ColumnName,Val);
    }

    /**
     * Leaves Username, Password, Status, RegisteredDate and the two question columns untouched.
     */
    void Update(String Name,String Surname,String User,String Email,String Mobile,String Gender){
        ContentValues Val = new ContentValues();
        Val.put(UserDBHelper.ColumnName,Name);
        Val.put(UserDBHelper.ColumnSurname,Surname);
        Val.put(UserDBHelper.ColumnMail,Email);
        Val.put(UserDBHelper.ColumnPhone,Mobile);
        Val.put(UserDBHelper.ColumnGender,Gender);
        MyDB.update(UserDBHelper.TBLname,Val,UserDBHelper.ColumnUser + "= ?",new String[]{User});
    }

    /**
     * Finds the row by OldUser, so writing a different User into that same row renames the
     * account.
     */
    void Edit(String OldUser,String Name,String Surname,String User,String Pass,String Email,String Mobile,String Gender){
        ContentValues Val = new ContentValues();
        Val.put(UserDBHelper.ColumnName,Name);
        Val.put(UserDBHelper.ColumnSurname,Surname);
        Val.put(UserDBHelper.ColumnUser,User);
        Val.put(UserDBHelper.ColumnPass,Pass);
        Val.put(UserDBHelper.ColumnMail,Email);
        Val.put(UserDBHelper.ColumnPhone,Mobile);
        Val.put(UserDBHelper.ColumnGender,Gender);
        MyDB.update(UserDBHelper.TBLname,Val,UserDBHelper.ColumnUser + "= ?",new String[]{OldUser});
    }

    void UpdateAvailableDate(String Username,String Date){
        ContentValues Val = new ContentValues();
        Val.put(UserDBHelper.ColumnRegistered,Date);
        MyDB.update(UserDBHelper.TBLname,Val,UserDBHelper.ColumnUser + "= ?",new String[]{Username});
    }

    /**
     * Both values land in the INTEGER columns QuestionCount and QuestionTime.
     */
    void UpdateQuestionCountTime(String Username,int Qcount,int Qtime){
        ContentValues Val = new ContentValues();
        Val.put(UserDBHelper.ColumnCount,Qcount);
        Val.put(UserDBHelper.ColumnTime,Qtime);
        MyDB.update(UserDBHelper.TBLname,Val,UserDBHelper.ColumnUser + "= ?",new String[]{Username});
    }

    /**
     * Returns true when the name is free. Both sides are lowercased, so Bob counts as taken if bob
     * exists.
     */
    boolean UserCheck(String user){
        boolean Flag = true;
        // Check Username -> insensitive case
        String SQL = "SELECT * FROM "+ UserDBHelper.TBLname +" WHERE LOWER(" + UserDBHelper.ColumnUser + ") = LOWER(?)";
        Cursor CR = MyDB.rawQuery(SQL,new String[]{String.valueOf(user)});
        if (CR != null && CR.moveToFirst()) {
            Flag = false;
        }
        if (CR != null) CR.close();
        return Flag;
    }

    /**
     * Item is a column index in table order; for example, 8 reads QuestionCount. The user must
     * exist, because moveToFirst is not checked and reading from an empty cursor throws.
     */
    int ProfileInt(String Username, int Item){
        Cursor CR = MyDB.rawQuery("SELECT * FROM " + UserDBHelper.TBLname + " WHERE LOWER(" + UserDBHelper.ColumnUser + ")= LOWER(?)", new String[]{String.valueOf(Username)});
        CR.moveToFirst();
        int Result = CR.getInt(Item);
        CR.close();
        return Result;
    }

    int GetID(String Username){
        Cursor CR;
        int ID;
        String SQL = "SELECT * FROM "+ UserDBHelper.TBLname +" WHERE LOWER(" + UserDBHelper.ColumnUser + ") = LOWER(?)";
        CR = MyDB.rawQuery(SQL,new String[]{String.valueOf(Username)});
        CR.moveToFirst();
        // Column 0 is ID, the AUTOINCREMENT key.
        ID = CR.getInt(0);
        CR.close();
        return ID;
    }

    int DBCount(){
        // Counts rows by fetching every row with an unfiltered query.
        Cursor CR = MyDB.query(UserDBHelper.TBLname,null,null,null,null,null,null);
        int Count = CR.getCount();
        CR.close();
        return Count;
    }

    String Profile(String Username, int Item){
        Cursor CR = MyDB.rawQuery("SELECT * FROM " + UserDBHelper.TBLname + " WHERE LOWER(" + UserDBHelper.ColumnUser + ")= LOWER(?)", new String[]{String.valueOf(Username)});
        CR.moveToFirst();
        String Result = CR.getString(Item);
        CR.close();
        return Result;
    }

    /**
     * The first query tells a missing user apart from a wrong password, and the second adds an
     * exact, case-sensitive Password match. On success it returns column 3, the Username as
     * stored, so a login typed in a different case gets the stored spelling back. Otherwise it
     * returns one of two fixed messages, which callers must tell apart from a username.
     */
    String Login(String user, String pass){
        String Res;
        // Check Username and Password -> case insensitive user and case sensitive pass
        String SQL = "SELECT * FROM " + UserDBHelper.TBLname + " WHERE LOWER(" + UserDBHelper.ColumnUser + ")= LOWER(?)";
        String Pass = "SELECT * FROM " + UserDBHelper.TBLname + " WHERE LOWER(" + UserDBHelper.ColumnUser + ")= LOWER(?) AND " + UserDBHelper.ColumnPass + " = ?";
        Cursor CR = MyDB.rawQuery(SQL,new String[]{String.valueOf(user)});
        Cursor CR1 = MyDB.rawQuery(Pass,new String[]{String.valueOf(user), String.valueOf(pass)});
        if (CR != null && CR.moveToFirst()) {
            if (CR1 != null && CR1.moveToFirst()) {
                Res = CR1.getString(3);
            }
            else{
                Res = "Wrong Password!";
            }
        }
        else{
            Res = "User not Exist";
        }
        if (CR1 != null) CR1.close();
        CR.close();
        return Res;
    }

    /**
     * The first argument is matched case-insensitively against Email, and the mobile number
     * exactly against Mobile. A hit returns column 3, the stored Username; a miss returns Wrong.
     */
    String PasswordRecovery(String User, String Mobile){
        String Res;
        String SQL = "SELECT * FROM " + UserDBHelper.TBLname + " WHERE LOWER(" + UserDBHelper.ColumnMail + ")= LOWER(?) AND " + UserDBHelper.ColumnPhone + "= ?";
        Cursor CR = MyDB.rawQuery(SQL,new String[]{String.valueOf(User), String.valueOf(Mobile)});
        if (CR != null && CR.moveToFirst()) {
            Res = CR.getString(3);
        }
        else{
            Res = "Wrong";
        }
        if (CR != null) CR.close();
        return Res;
    }

    String Display(int id, int Item){
        // Looks the row up by primary key. The row must exist, because moveToFirst is not checked.
        Cursor CR = MyDB.rawQuery("SELECT * FROM " + UserDBHelper.TBLname + " WHERE " + UserDBHelper.ColumnID + "=" + id, null);
        CR.moveToFirst();
        String Result = CR.getString(Item);
        CR.close();
        return Result;
    }
}
