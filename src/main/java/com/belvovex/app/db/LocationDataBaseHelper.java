/*
 * Copies a prebuilt SQLite file shipped in the app assets into the app's databases directory the
 * first time it is missing, then opens it read-only on demand and closes it after roughly thirty
 * idle seconds. getInstance builds the shared helper and runs createDataBase while no handle is
 * held. getLocationDataBase either resets the idle counter or reopens the file and starts a
 * counting thread. All fields are static, so every instance shares one path, context, handle and
 * counter. getLocationDataBase calls through mInstance, so getInstance must have run first.
 */
package com.belvovex.app.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocationDataBaseHelper extends SQLiteOpenHelper {

    /**
     * Set by the constructor to the databases directory with a trailing "/", so appending DB_NAME
     * gives the full file path.
     */
    public static String DB_PATH;
    public static String DB_NAME = "location.sqlite";
    /**
     * Number of one-second waits the closing thread counts before it closes the handle.
     */
    private static final int TIMEOUT_TO_DB_CLOSURE = 30;

    private static SQLiteDatabase myDataBase;
    private static LocationDataBaseHelper mInstance;
    private static Context myContext;
    /**
     * Idle counter shared by getLocationDataBase and the closing thread; both touch it only while
     * holding the helper's monitor.
     */
    private static int timer;

    public LocationDataBaseHelper(Context context) {
        super(context, DB_NAME, null, 1);

        DB_PATH = context.getFilesDir().getPath();
        // Derives the databases directory from the files directory, e.g. "/data/data/pkg/files"
        // becomes "/data/data/pkg/databases/".
        DB_PATH = DB_PATH.replace("files", "databases") + "/";

        myContext = context;
    }

    public static synchronized LocationDataBaseHelper getInstance(Context context) {
        // Refreshed on every call because copyDataBase reads the asset through this context.
        myContext = context;
        if (mInstance == null) {
            mInstance = new LocationDataBaseHelper(context);
        }
        // Creation is attempted only while no handle is held; createDataBase itself clears the
        // handle before copying.
        if (myDataBase == null) {
            try {
                mInstance.createDataBase();
            } catch (IOException e) {
                e.printStackTrace();
                myDataBase = null;
            }

        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) { }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    public void createDataBase() throws IOException {
        // Stays false when the directory had to be created, so a fresh directory always leads to a
        // copy.
        boolean dbExist = false;
        try {
            String dbPath = DB_PATH + DB_NAME;
            File dbFile = new File(DB_PATH);
            if (!dbFile.exists()) {
                dbFile.mkdir();
            } else {
                File file = new File(dbPath);
                // A directory at the database path does not count as an existing database.
                if (file.exists() && !file.isDirectory()) {
                    dbExist = true;
                }
            }
        } catch (SQLiteException e) {}

        if (dbExist) { } else {
            myDataBase = null;
            // By calling this method and empty database will be created into
            // the default system path of your application so we are gonna be
            // able to overwrite that database with our database.
            this.getReadableDatabase();
            try {
                copyDataBase();
            } catch (IOException e) {
                // An Error is not an IOException, so the catch in getInstance does not stop this
                // from propagating.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
     * This is done by transfering bytestream.
     * */
    private void copyDataBase() throws IOException {

        InputStream myInput = myContext.getAssets().open(DB_NAME);

        String outFileName = DB_PATH + DB_NAME;

        OutputStream myOutput = new FileOutputStream(outFileName);

        // Copies in 1 KB chunks until read reports end of stream.
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * Synchronized on the helper, the same monitor the closing thread holds, so a reset cannot
     * interleave with its counting.
     */
    public synchronized SQLiteDatabase getLocationDataBase() {
    	if(myDataBase != null && myDataBase.isOpen()) {
            // Resetting makes a running closing thread start its count again, extending the idle
            // period.
            timer = 0;
        } else {
    		mInstance.openDataBase();
    		// One new closing thread per reopen; it closes the handle this call just opened.
    		new Thread(new HandleTimerBeforeDBClosure()).start();
    	}

        return myDataBase;
    }

    /**
     * Open the database, so we can query it
     */
    private void openDataBase() throws SQLException {

        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

    }

    @Override
    public synchronized void close() {
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    /**
     * The file is deleted only if it can be opened as an SQLite database; an open failure is
     * swallowed and the file kept.
     */
    public void removeDataBase() {
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
        }
        if (db != null) {
            File file = new File(myPath);
            file.delete();
        }
    }

    class HandleTimerBeforeDBClosure implements Runnable {
        public void run() {

            // wait releases this monitor during each one-second pause, which lets
            // getLocationDataBase run and reset the counter.
            synchronized (LocationDataBaseHelper.this) {
            timer = 0;
            while (timer < TIMEOUT_TO_DB_CLOSURE) {
                try {
                    LocationDataBaseHelper.this.wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                timer++;
                }

                // Runs once the counter reaches the timeout with no reset in between.
                if (myDataBase.isOpen()) {
                    myDataBase.close();
                }
            }

        }
    }
}
