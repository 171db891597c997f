/*
 * Table and column names pairing a primary product code with a complement code.
 */
package com.belvovex.app.db;

public interface IProductComplementDAO {
	public static final String TABLE_NAME = "product_complement";
	public static final String COLUMN_PRIMARY_CODE = "primary_code";
	public static final String COLUMN_COMPLEMENT_CODE = "complement_code";
}
