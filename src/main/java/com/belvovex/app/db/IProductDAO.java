/*
 * Names the product table's columns and declares product reads. These include lookups by code or
 * list of codes, by type, by type and category, and by type, category and search key. There are
 * also highlighted and stripe selections, category listings, and a check whether several product
 * codes share one group.
 */
package com.belvovex.app.db;

import com.belvovex.app.entity.Product;
import com.belvovex.app.entity.ProductCategory;
import java.util.ArrayList;
import java.util.List;

public interface IProductDAO {
	public static final String TABLE_NAME = "product";
	public static final String COLUMN_CODE = "code";
	public static final String COLUMN_NAME = "name";
	/**
	 * Several constants name columns whose text differs from the constant: the description lives
	 * in inline_description, and type, group and category are the cod_ columns.
	 */
	public static final String COLUMN_DESCRIPTION = "inline_description";
	public static final String COLUMN_CONSUMER_MSG = "consumers_message";
	public static final String COLUMN_SALESFORCE_MSG = "salesforce_message";
	public static final String COLUMN_PROMO = "promo_mark";
	public static final String COLUMN_NEW = "new_mark";
	public static final String COLUMN_TYPE = "cod_type";
	public static final String COLUMN_GROUP = "cod_group";
	public static final String COLUMN_CATEGORY = "cod_category";
	public static final String COLUMN_HIGHERPRICE = "higher_price";
	public static final String COLUMN_LIMITED = "limited_mark";
	public static final String COLUMN_SEARCH = "search_field";
	/**
	 * Two separate ordering columns exist, main_order and list_order.
	 */
	public static final String COLUMN_MAIN_ORDER = "main_order";
	public static final String COLUMN_LIST_ORDER = "list_order";

	public List<Product> selectHighlightedProducts(long type);
	/**
	 * Receives the highlighted products already chosen and a requested count nbProducts next to
	 * the type.
	 */
	public List<Product> selectProductsForStripe(long type, ArrayList<Product> highlightedProductList, int nbProducts);
	public Product selectByCode(String code);
	public List<Product> selectByType(long type);
	public List<ProductCategory> getCategoriesByType(long type);
	public ArrayList<ProductCategory> getAllCategories();
	public ArrayList<Product> getAllProducts(String key);
	public List<Product> selectByTypeAndCategory(long type, long category);
	/**
	 * Takes the category as a boxed Long, unlike the primitive long in selectByTypeAndCategory.
	 */
	public List<Product> selectByTypeCategoryAndName(long type, Long category, String key);
	public boolean isSameGroup(ArrayList<String> productCodes);
	public ArrayList<Product> selectByCodes(ArrayList<String> productCodes);
}
