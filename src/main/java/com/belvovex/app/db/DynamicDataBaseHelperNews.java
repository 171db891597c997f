package com.belvovex.app.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvovex.app.utils.SharedPrefencesUtilsNews;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Same copy-from-assets scheme as the recipes helper, for the news database. myDataBase is always
 * opened read-only.
 */
public class DynamicDataBaseHelperNews extends SQLiteOpenHelper {
	
	//The Android's default system path of your application DYNAMIC data-values base
	public static String DB_PATH;
	public static String DB_NAME = "dynamic-news.sqlite";
	private SQLiteDatabase myDataBase; 

	private final Context myContext;
	private int myVersion = 231;

	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * @param context
	 */

	public DynamicDataBaseHelperNews(Context context) {
		// 231 matches myVersion, which is stamped into the copy, so the helper sees no version
		// change.
		super(context, DB_NAME, null, 231);
		// For example, ".../files" becomes ".../databases/".
		DB_PATH = context.getFilesDir().getPath().replace("files", "databases") + "/";
		myContext = context;
		// While a news update is due, every construction replaces the file with the bundled asset.
		// Anything stored since then is lost.
		if(SharedPrefencesUtilsNews.shouldUpdateDynamicNews(context)){
			try {
					copyDataBase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void openDataBase() throws SQLException {
		String myPath = DB_PATH + DB_NAME;
		if (myDataBase == null) {
			myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		} else if (!myDataBase.isOpen()) {
			myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		}
	}

	public SQLiteDatabase getDatabase() {
		return myDataBase;
	}

	/**
	 * Copies your database from your local assets-folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transferring bytestream.
	 * */
	private void copyDataBase() throws IOException{
		//Open your local database as the input stream
		try {
			InputStream myInput = myContext.getAssets().open(DB_NAME);

			//Path to the just created empty database
			String outFileName = DB_PATH + DB_NAME;

			//Open the empty database as the output stream
			OutputStream myOutput = new FileOutputStream(outFileName);

			//transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = myInput.read(buffer))>0){
				myOutput.write(buffer, 0, length);
			}

			//Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();

			SQLiteDatabase db = SQLiteDatabase.openDatabase(outFileName, null, SQLiteDatabase.OPEN_READWRITE);
			db.setVersion(myVersion);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}

	public void createDataBase() throws IOException 
	{
		boolean dbExist = checkDataBase();

		if(dbExist){
			//do nothing - database already exist
		}
		else{
			//By calling this method and empty database will be created into the default system path
			//of your application so we are gonna be able to overwrite that database with our database.
			this.getReadableDatabase();

			try {
				copyDataBase();

			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}

	//Check that the database exists here: /data/data/your package/databases/Da Name
	private boolean checkDataBase() 
	{
		SQLiteDatabase checkDB = null;
		try 
		{
			// A failed open is treated as a missing file, so the asset is copied over it.
			checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
		} 
		catch (SQLiteException e) 
		{
			e.printStackTrace();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		if (checkDB != null)
		{
			checkDB.close();
		}
		return checkDB == null ? false : true;
	}	

	@Override
	public synchronized void close() {
		if (myDataBase != null) {
			myDataBase.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
