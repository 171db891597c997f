package com.belvovex.app.db;

public interface IProductTypeDAO {
	public static final String TABLE_NAME = "product_types";
	public static final String COLUMN_CODE = "code";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_NAVIGATION = "navigation_type";
	public static final String COLUMN_ORDER = "navigation_order";
	public static final int NAVIGATION_MENU = 0;
	public static final int NAVIGATION_STRIPE = 1;
}
