/*
 * Names the product price columns: a price-list name, promo type and message, a cash price,
 * separate prices for one to seven instalments, points, miles and a promotional discount. Declares
 * reads of base, list, discount and promotional values for a product under a price list. Also
 * declares listing of the known price lists, optionally leaving one out.
 */
package com.belvovex.app.db;

import com.belvovex.app.entity.ProductValue;
import java.util.List;

public interface IProductValuesDAO {
	public static final String TABLE_NAME = "product_values";
	public static final String COLUMN_PROD_CODE = "cod_product";
	public static final String COLUMN_PRICE_LIST = "price_list";
	public static final String COLUMN_PROMO_TYPE = "promo_type";
	public static final String COLUMN_MESSAGE = "salesforce_message";
	public static final String COLUMN_CASH_PRICE = "cash";
	public static final String COLUMN_1_INSTALLMENT_PRICE = "installments_1";
	public static final String COLUMN_2_INSTALLMENTS_PRICE = "installments_2";
	public static final String COLUMN_3_INSTALLMENTS_PRICE = "installments_3";
	public static final String COLUMN_4_INSTALLMENTS_PRICE = "installments_4";
	public static final String COLUMN_5_INSTALLMENTS_PRICE = "installments_5";
	public static final String COLUMN_6_INSTALLMENTS_PRICE = "installments_6";
	public static final String COLUMN_7_INSTALLMENTS_PRICE = "installments_7";
	public static final String COLUMN_POINTS = "points";
	public static final String COLUMN_MILES = "miles";
	public static final String COLUMN_DISCOUNT = "promo_discount";
	public static final String NO_PROMO_TAG = "[NONE]";

	public ProductValue selectBaseValue(String codigoProduto, String tabelaVigente);
	public ProductValue selectListValue(String codigoProduto, String tabelaVigente, boolean menor);
	public ProductValue selectListAllValue(String codigoProduto, String tabelaVigente);
	public ProductValue selectDiscountValue(String codigoProduto, String tabelaVigente);
	public List<ProductValue> selectDiscountAllValue(String tabelaVigente);
	public List<ProductValue> selectPromos(String codigoProduto, String tabelaVigente);
	public List<String> selectPriceLists();
	/**
	 * Overload that takes one price-list name to leave out of the result.
	 */
	public List<String> selectPriceLists(String priceListToIgnore);
}
