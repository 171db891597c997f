package com.belvovex.app.db;

public interface ILocationDAO {
	public static final String TABLE_NAME = "locations";
	public static final String COLUMN_COUNTRY = "country_code";
	public static final String COLUMN_LEVEL = "level";
	public static final String COLUMN_CODE = "child_code";
	public static final String COLUMN_UPPER_LEVEL = "upper_level_code";
    public static final String COLUMN_DESCRIPTION = "description";
}
