package com.belvovex.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

public abstract class AbstractNewsDAO {
	
protected SQLiteDatabase db; //reference to the DB

	/**
	 * Constructor for createing a DAO based on the co√±ection passed
	 * @param connection
	 */
	public AbstractNewsDAO(SQLiteDatabase connection) {
		this.db = connection;
	}

	/**
	 * Conversion from cursor to objet, each implementation of the DAO has to do it
	 * @param cursor BDD
	 * @return DTO objet
	 */
	protected abstract Object cursorToEntity(Cursor cursor);
	
	/**
	 * Copies the bundled news database on first use, then opens it read-only. A copy IOException
	 * becomes an Error that callers are not forced to catch. An open failure is rethrown
	 * unchanged.
	 */
	public static DynamicDataBaseHelperNews openDynamicDB(Context c) {
		DynamicDataBaseHelperNews dbHelper = new DynamicDataBaseHelperNews(c);
		try {
			dbHelper.createDataBase();
		} 
		catch (IOException e) {
			throw new Error("Unable to create database");
		}
		try {
			dbHelper.openDataBase();
		}
		catch (SQLException sqle){
			throw sqle;
		}
		return dbHelper;
	}
}
