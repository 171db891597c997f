/*
 * Table and column names for the update-status rows that DynamicUpdateStatusDAO reads by numeric
 * id.
 */
package com.belvovex.app.db;

public interface IDynamicUpdateStatusDAO {
	public static final String TABLE_NAME = "update_status";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_DESCRIPCION = "descripcion";
	public static final String COLUMN_LAST_UPDATE_DATE = "last_update";
}
