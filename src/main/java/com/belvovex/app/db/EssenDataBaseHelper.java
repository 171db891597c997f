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

/**
 * Ships a prebuilt SQLite file in assets, copies it into the databases directory, and hands out
 * one shared connection that a background thread closes after idle time.
 */
public class EssenDataBaseHelper extends SQLiteOpenHelper {

	/**
	 * Counted in one-second waits, so the shared connection closes after about 30 seconds without
	 * a getEssenDataBase call.
	 */
	private static final int TIMEOUT_TO_DB_CLOSURE = 30;

	public static String DB_PATH;

	public static String DB_NAME = "essen.sqlite";

	private static Context myContext;

	private static EssenDataBaseHelper mInstance = null;
	private static SQLiteDatabase myDataBase = null;
	private static int timer;
	
	// if the db_version in the folder changes, we set the version so FW recognizes that files have to be copied
	private int myVersion = 231;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param ctx
	 */

	public EssenDataBaseHelper(Context ctx) {

		// This version must stay equal to myVersion, because the copy logic compares user_version
		// against myVersion.
		super(ctx, DB_NAME, null, 231);
		File files = ctx.getFilesDir();
		String archivos = files.getPath();
		// Replaces every "files" in the path, e.g. /data/data/pkg/files becomes
		// /data/data/pkg/databases.
		String databases = archivos.replace("files", "databases");
		DB_PATH = databases + "/";
		myContext = ctx;
	}
	
	/**
	 * Always replaces the static context with the latest one. The bundled copy is checked, and
	 * copied if needed, while myDataBase is null.
	 */
	public static synchronized EssenDataBaseHelper getInstance(Context ctx) {

		myContext = ctx;
	
		if (mInstance == null) {
			mInstance = new EssenDataBaseHelper(ctx);
		}
		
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

	/**
	 * Creates an empty database on the system and rewrites it with your own
	 * database.
	 */

	private void createDataBase() throws IOException {

		// Stays false unless the file exists and its user_version is at least myVersion. An
		// SQLiteException also leaves it false, which leads to a fresh copy.
		boolean dbExist = false;

		// Check first if DB is created into the app folder
		try {
			String myPath = myContext.getDatabasePath(DB_NAME).getPath();
			File path = new File(DB_PATH);
			if(!path.exists()){
				path.mkdir();
			} else {
				File file = new File(myPath);
			    if (file.exists() && !file.isDirectory()){
					myDataBase = SQLiteDatabase.openDatabase(myPath, null,
							  SQLiteDatabase.OPEN_READWRITE);
					boolean upToDate = myDataBase.getVersion() >= myVersion;
					myDataBase.close();
					dbExist = upToDate;
			    }
			}
		} catch (SQLiteException e) {
		}

		if (dbExist) {
			// do nothing - database already exist
		} else {
			// If not exist copies it

			//By calling this method and empty database will be created into the
			//default system path
			//of your application so we are going to be able to overwrite that
			//database with our database.
			myDataBase = null;
	        getReadableDatabase();
	        // A copy failure surfaces as an Error, not an IOException, so getInstance's catch does
	        // not handle it.
	        try { copyDataBase(); } catch (IOException e) { throw new Error("Error copying database");
        } 
				
		}

	}

	/**
	 * Copies your database from your local assets-folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * It is done by transferring byte stream.
	 * */
	private void copyDataBase() throws IOException{

		// Open your the DB as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// Transfer bytes from the input file to the output file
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
		
		//Version db
		myDataBase = SQLiteDatabase.openDatabase(outFileName, null,
				  SQLiteDatabase.OPEN_READWRITE);
		// Stamps user_version so the next createDataBase call finds the file up to date and skips
		// the copy.
		myDataBase.setVersion(myVersion);
		myDataBase.close();

	}

	/**
	 * Gets Instance of runtime db.
	 * Takes care to open it if needed.
	 */
	public synchronized SQLiteDatabase getEssenDataBase() {
		// An open connection only resets the idle counter. Otherwise it reopens and starts a new
		// closing thread.
		if(myDataBase != null && myDataBase.isOpen()){ 
			timer = 0;
		} else {
			mInstance.openDataBase();
			new Thread(new HandleTimerBeforeDBClosure()).start();
		}
		return myDataBase;
	}

	/**
	 * Opens the database.
	 * @throws SQLException
	 */
	private void openDataBase() throws SQLException {

		//Open the database
		String myPath = DB_PATH + DB_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

	}

	@Override
	public synchronized void close() {
		
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	/**
	 * Empty because the schema comes from the copied asset file, not from SQL run here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Deletes the database file if it can be opened.
	 */
	
	public void removeDataBase () {
		SQLiteDatabase t_db = null;
		boolean dbExist = true;
		String myPath = DB_PATH + DB_NAME;
		try {
			t_db = SQLiteDatabase.openDatabase(myPath, null,
					  SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			dbExist = false;
			e.printStackTrace();
		}
		if(t_db != null){
			dbExist = true;
		}	
		
		if(dbExist && t_db != null){
			File file = new File(myPath); 
			file.delete();
		}
		
	}
	
	/**
	 * Class to handle timer and close DB if needed
	 */
	
	class HandleTimerBeforeDBClosure implements Runnable {
		
		@Override
		public void run() {
			// wait(1000) releases this monitor, so getEssenDataBase can reset timer between ticks.
			synchronized (EssenDataBaseHelper.this) {
			timer = 0;
			while(timer < TIMEOUT_TO_DB_CLOSURE){
				try {
					EssenDataBaseHelper.this.wait(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				timer++;
			}
			// Reached only after 30 ticks without a reset. The next getEssenDataBase call reopens
			// the connection.
			if(myDataBase.isOpen()){ 
				myDataBase.close();
			}
			}
		}
		
	}


}
