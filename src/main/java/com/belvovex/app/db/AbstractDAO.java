package com.belvovex.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

public abstract class AbstractDAO {

	/**
	 * Subclasses query through this connection; the class never opens or closes it itself.
	 */
	protected SQLiteDatabase db; //reference to the DB

	/**
	 * Constructor for creating a DAO based on the connection passed
	 * @param connection
	 */
	public AbstractDAO(SQLiteDatabase connection) {
		this.db = connection;
	}

	/**
	 * Conversion from cursor to object, each implementation of the DAO has to do it
	 * @param cursor BDD
	 * @return DTO object
	 */
	protected abstract Object cursorToEntity(Cursor cursor);

	/**
	 * Creates the database file if needed, then opens it. A create failure becomes an Error, which
	 * catch (Exception) blocks do not catch; an open failure is rethrown as it is.
	 */
	public static DynamicDataBaseHelper openDynamicDB(Context c) {
		DynamicDataBaseHelper dbHelper = new DynamicDataBaseHelper(c);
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
