/*
 * Reads per-type last-update dates from the update-status table and decides whether a refresh is
 * due. getUpdateStatus queries the row whose id equals the given type and turns it into an
 * UpdateStatus through cursorToEntity. shouldUpdate then parses the stored date text as a
 * yyyy-MM-dd day. It answers true when no date is stored, when the text cannot be parsed, or when
 * the current time is past the end of the stored day.
 */
package com.belvovex.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DynamicUpdateStatusDAO extends AbstractDAO implements IDynamicUpdateStatusDAO {

	private Context context;

	public DynamicUpdateStatusDAO(SQLiteDatabase db, Context context) {
		super(db);
		this.context = context;
	}

	@Override
	protected Object cursorToEntity(Cursor cursor) {
		int type = cursor.getInt(cursor.getColumnIndex(IDynamicUpdateStatusDAO.COLUMN_ID));
		String date = cursor.getString(cursor.getColumnIndex(IDynamicUpdateStatusDAO.COLUMN_LAST_UPDATE_DATE));
		return new UpdateStatus(type, date);
	}
	
	/**
	 * A stored day D parses to midnight at the start of D in the device's default time zone, and
	 * one day is added. True is therefore returned from the first moment of the following calendar
	 * day, and false for the rest of D itself.
	 */
	public boolean shouldUpdate(int type) {
		
		UpdateStatus stat = getUpdateStatus(type);
		
		if(stat.getDate() == null){
			return true;
		} else {
						
            String strt = stat.getDate();
            SimpleDateFormat sdfrmt = new SimpleDateFormat("yyyy-MM-dd");
            Calendar start = Calendar.getInstance();
            try {
				start.setTime(sdfrmt.parse(strt));
			} catch (ParseException e) {
				e.printStackTrace();
				// Unreadable date text is treated like a missing date, so it triggers an update
				// rather than blocking one.
				return true;
			}
            start.add(Calendar.DAY_OF_MONTH, 1);
            Date finish = start.getTime();
            Date current = new Date();
            if (current.after(finish)) {
                return true;
            }
			return false;
		}
	}

	/**
	 * The type is an int, so it is written straight into the selection text. Only the first row of
	 * the result is read, and the fetched descripcion column is ignored by cursorToEntity.
	 */
	public UpdateStatus getUpdateStatus(int type) {
		
		Cursor c = db.query(IDynamicUpdateStatusDAO.TABLE_NAME,
				new String[] { IDynamicUpdateStatusDAO.COLUMN_ID,
							   IDynamicUpdateStatusDAO.COLUMN_DESCRIPCION,
							   IDynamicUpdateStatusDAO.COLUMN_LAST_UPDATE_DATE },
							   IDynamicUpdateStatusDAO.COLUMN_ID + " = " + String.valueOf(type), null, null, null, null);
		
		if (c != null) {
			c.moveToFirst();
			UpdateStatus status = (UpdateStatus) this.cursorToEntity(c);
			c.close();
			return status;
		}
		return null;
	}
	
	/**
	 * Holds the row id and the date exactly as stored, unparsed; the date is null when the column
	 * is NULL.
	 */
	protected class UpdateStatus {

		private int type;
		private String date;
		
		public UpdateStatus(int type, String date){
			this.type = type;
			this.date = date;
		}

		public int getType() {
			return type;
		}

		public String getDate() {
			return date;
		}
	}
}
