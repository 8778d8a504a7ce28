/*
 * Makes sure a prebuilt word database is on the device and can open it by path. CreateWordDB first
 * checks whether WordDB in the app's databases folder opens read-only. If it does not, the helper
 * creates the folder and an empty file, and that file is then overwritten with the WordDB asset.
 * Open and Close use their own handle to that file, so Open must precede Close.
 */
package com.brilevo.etude;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/************************************
 * Database Helper For Word Details
 * Check If Database Exist &
 * Open Database
 ************************************/

class WordDBHelper extends SQLiteOpenHelper {

    private SQLiteDatabase MyWordDB;
    private final Context MyWordContext;
    private final String WordPath; // the app's databases folder, where getReadableDatabase puts the helper's file
    private final String DBname = "WordDB";

    WordDBHelper(Context context){
        // Name WordDB and version 1; onCreate and onUpgrade are empty, so the helper never builds
        // or changes tables itself.
        super(context,"WordDB", null, 1);
        this.MyWordContext = context;
        // The parent of the files directory is the app's data folder, so this points at its
        // databases subfolder.
        this.WordPath = context.getFilesDir().getParent() + "/databases/";
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /************************************
     *Copy Database From Assets If Missing
     ************************************/
    void CreateWordDB() {
        if(CheckWordDB()){
            Log.i("WordDBHelper Class", "CreateWordDB: Trial DataBase is Exist");
        }else{
            // Creates the databases folder and an empty WordDB, so the FileOutputStream in
            // CopyWordDB has a folder to write into.
            this.getReadableDatabase();
            try {
                CopyWordDB();
            } catch (IOException e) {
                Log.e("WordDBHelper Class","CreateWordDB -> "+e.getMessage());
            }
        }
    }

    public void Open() {
        MyWordDB = SQLiteDatabase.openDatabase(WordPath+DBname,null,SQLiteDatabase.OPEN_READWRITE);
    }

    public void Close() {
        MyWordDB.close();
    }

    /************************************
     *Check If Database Exist
     ************************************/
    private boolean CheckWordDB() {
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(WordPath+DBname,null,SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            Log.e("WordDBHelper Class","CheckWordDB -> "+e.getMessage());
        }
        // A missing or unreadable file makes openDatabase throw, which leaves checkDB null and the
        // result false.
        if (checkDB != null) checkDB.close();
        return checkDB != null;
    }

    /************************************
     *Copy Trial DB
     ************************************/
    private void CopyWordDB() throws IOException {
        OutputStream Myoutput = new FileOutputStream(WordPath+DBname);
        byte[] buffer = new byte[1024];
        int length;
        InputStream Myinput = MyWordContext.getAssets().open(DBname);
        // read returns -1 at the end of the asset, which ends the loop; a 2500-byte asset is
        // written as 1024, 1024 and 452 bytes.
        while ((length = Myinput.read(buffer)) > 0) {
            Myoutput.write(buffer, 0, length);
        }
        Myinput.close();
        Myoutput.flush();
        Myoutput.close();
    }
}
