/*
 * Table and column names for the cached video list kept by DynamicVideosDAO.
 */
package com.belvovex.app.db;

public interface IDynamicVideosDAO {
	public static final String TABLE_NAME = "video";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_URL = "url";
}
