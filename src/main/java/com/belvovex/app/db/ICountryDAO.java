/*
 * Table and column names for stored countries: code, name, level description and level count.
 */
package com.belvovex.app.db;

public interface ICountryDAO {
	public static final String TABLE_NAME = "country";
	public static final String COLUMN_CODE = "code";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_LEVELS_DESC = "levels_desc";
	public static final String COLUMN_NUM_LEVELS = "num_levels";
}
