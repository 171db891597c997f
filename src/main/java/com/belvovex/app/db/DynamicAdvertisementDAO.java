/*
 * Caches advertisements in a local table. getAdvertisementList always reads the stored rows first.
 * When asked to use the web service and it returns at least one ad, it deletes the stored ads of
 * the current mode's type, inserts the new ones and returns those instead. Each insert and delete
 * runs in its own transaction.
 */
package com.belvovex.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvovex.app.activity.SplashScreen;
import com.belvovex.app.entity.Advertisement;
import com.belvovex.app.ws.AdvertisementWebService;
import com.belvovex.libs.storage.SQLTool;

import java.util.ArrayList;

public class DynamicAdvertisementDAO extends AbstractDAO {
	
public String TABLE_NAME = "advertisement";
public String COLUMN_URL = "url";
public String COLUMN_TYPE = "type";
public String COLUMN_TITLE = "title";

	public DynamicAdvertisementDAO(SQLiteDatabase connection) {
		super(connection);
	}	
	
	public ArrayList<Advertisement> getAdvertisementList(Context p_context, Boolean p_RequestFromWS){
		ArrayList<Advertisement> advertisementList = loadAdvertisementFromDb();
		ArrayList<Advertisement> advertisementFromWS;
		if(p_RequestFromWS){
			AdvertisementWebService advertisementFromWebService = new AdvertisementWebService();
			advertisementFromWS = advertisementFromWebService.getAdvertisement(p_context);
			// An empty web result keeps the stored list unchanged, so the last good list survives
			// a fetch that returns nothing.
			if(advertisementFromWS.size() > 0){
				// Add to table
				deleteAdvertisement();
				// The returned list then holds only the web ads, while stored rows of other types
				// stay in the table.
				advertisementList.clear();
				for(Advertisement ad: advertisementFromWS){
					addAdvertisement(ad);
					advertisementList.add(ad);
				}
			}
		}
		return advertisementList;
	}

	@Override
	protected Object cursorToEntity(Cursor cursor) {
		Advertisement ad = new Advertisement();
		ad.setType(SQLTool.getInt(cursor, COLUMN_TYPE));
		ad.setUrl(SQLTool.getString(cursor, COLUMN_URL));
		ad.setTitle(SQLTool.getString(cursor, COLUMN_TITLE));
		return ad;
	}

	private ContentValues generateContentValues(Advertisement p_advertisement){
		ContentValues values = new ContentValues();
		values.put(COLUMN_TYPE, p_advertisement.getType());
		values.put(COLUMN_URL, p_advertisement.getUrl());
		values.put(COLUMN_TITLE, p_advertisement.getTitle());
		return values;
	}
	
	protected void deleteAdvertisement(){
		try {
			db.beginTransaction();
			// Only rows whose type is 5 under SplashScreen.MODE_EIE, or 3 otherwise, are removed.
			db.delete(TABLE_NAME, COLUMN_TYPE + " = " +  String.valueOf((SplashScreen.mode == SplashScreen.MODE_EIE) ? 5 : 3), null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * Called once per ad, so a list of n ads runs n separate transactions.
	 */
	protected void addAdvertisement(Advertisement p_Ad){
		try {
			db.beginTransaction();
			db.insert(TABLE_NAME, null, generateContentValues(p_Ad));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	
	/**
	 * A failing query is printed and whatever rows were already read are returned, possibly none.
	 */
	protected ArrayList<Advertisement> loadAdvertisementFromDb(){
		ArrayList<Advertisement> advertisementList = new ArrayList<Advertisement>();
		try {
			// The three columns requested are exactly those cursorToEntity reads.
			Cursor cursor = db.query(TABLE_NAME, new String[] {COLUMN_TYPE,COLUMN_URL,COLUMN_TITLE}, null, null, null, null, null);
			if (cursor != null) {
			
				cursor.moveToFirst();   
				while (cursor.isAfterLast() == false) {
				        	advertisementList.add((Advertisement) cursorToEntity(cursor));
				        	cursor.moveToNext();
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return advertisementList;
	}

	/**
	 * Closes the connection given to the constructor, so any other holder of that connection can
	 * no longer use it.
	 */
	public void closeDB(){
		if(db != null){
			db.close();
		}
	}
}
