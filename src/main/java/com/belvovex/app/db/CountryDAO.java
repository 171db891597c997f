/*
 * Reads rows of the country table into Country entities, copying code, level descriptions and
 * level count. The display name comes from string resources chosen by the stored name code.
 * selectAll returns every row, and selectByName returns the first row whose name column equals the
 * argument, or null when none does.
 */
package com.belvovex.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvovex.app.entity.Country;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.storage.SQLTool;

import java.util.ArrayList;

public class CountryDAO extends AbstractDAO implements ICountryDAO {

	private Context context;
	
	public static final String TABLE_NAME = "country";
	public static final String COLUMN_CODE = "code";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_LEVELS_DESC = "levels_desc";
	public static final String COLUMN_NUM_LEVELS = "num_levels";

	public CountryDAO(Context context, SQLiteDatabase connection) {
		super(connection);
		this.context = context;
	}
	
	@Override
	protected Country cursorToEntity (Cursor cursor){
		Country c = new Country();
		c.setCode(SQLTool.getLong(cursor, COLUMN_CODE));
		c.setDescriptions(SQLTool.getString(cursor, COLUMN_LEVELS_DESC));
		c.setLevels(SQLTool.getInt(cursor, COLUMN_NUM_LEVELS));
		
		String varName = SQLTool.getString(cursor, COLUMN_NAME);
        // Only the five listed codes get a name; any other value leaves the name unset. The column
        // must not be null, since switching on a null String throws NullPointerException.
        switch (varName) {
            case "AR":
                c.setName(this.context.getString(R.string.argentina));
                break;
            case "BO":
                c.setName(this.context.getString(R.string.bolivia));
                break;
            case "PY":
                c.setName(this.context.getString(R.string.paraguay));
                break;
            case "PE":
                c.setName(this.context.getString(R.string.peru));
                break;
            case "UY":
                c.setName(this.context.getString(R.string.uruguay));
                break;
            default:
                break;
        }
		return c;
	}

	public ArrayList<Country> selectAll() {
		ArrayList<Country> countryList = new ArrayList<Country>();
		// Rows are sorted by the stored code, not by the localized name set later.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, COLUMN_NAME);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			countryList.add(this.cursorToEntity(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return countryList;
	}
	
	public Country selectByName(String pName) {
		Country countryResult = null;
		// String.valueOf turns a null argument into the text "null", so a null name matches only a
		// row storing that text.
		Cursor cursor = db.query(TABLE_NAME, null, COLUMN_NAME + "=?", new String[]{String.valueOf(pName)}, null, null, null);
		cursor.moveToFirst();
		if(!cursor.isAfterLast()) {
			countryResult = this.cursorToEntity(cursor);
		}
		cursor.close();
		return countryResult;
	}	
}
