/*
 * Names the product-type table with its navigation kind and order columns. Declares lookups by
 * navigation kind, by code, and of every type code.
 */
package com.belvovex.app.db;

import com.belvovex.app.entity.ProductType;
import java.util.ArrayList;
import java.util.List;

public interface IProductTypeDAO {
	public static final String TABLE_NAME = "product_types";
	public static final String COLUMN_CODE = "code";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_NAVIGATION = "navigation_type";
	public static final String COLUMN_ORDER = "navigation_order";
	/**
	 * The two navigation kinds are 0 and 1, matching the plain int parameter of
	 * selectByNavigationType.
	 */
	public static final int NAVIGATION_MENU = 0;
	public static final int NAVIGATION_STRIPE = 1;

	public List<ProductType> selectByNavigationType(int type);
	public ProductType selectByCode(long code);
	public ArrayList<Long> productTypes();
}
