/*
 * Table and column names for notices, each tying a product code to a name and a link.
 */
package com.belvovex.app.db;

public interface INoticeDAO {
	public static final String TABLE_NAME = "notice";
	public static final String COLUMN_PRODUCT_CODE = "product_code";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_LINK = "link";
}
