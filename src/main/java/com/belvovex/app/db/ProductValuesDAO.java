/*
 * Reads price rows of the product_values table, each keyed by product code and price list, and
 * maps them to ProductValue objects. Every query method opens a cursor on the database handle held
 * by AbstractDAO, reads it from the first row, converts rows through cursorToEntity and closes the
 * cursor before returning. Rows whose promo_type is NULL hold the base price and rows with a
 * promo_type hold promotions, so the single-row lookups differ mainly in how they filter or sort
 * that column. The two price-list queries return distinct list names rather than entities.
 */
package com.belvovex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvovex.app.entity.ProductValue;
import com.belvovex.libs.storage.SQLTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Coletor de dados do modelo de valores de um produto.
 */
public class ProductValuesDAO extends AbstractDAO implements IProductValuesDAO {

	public ProductValuesDAO(SQLiteDatabase db) {
		super(db);
	}

	@Override
	public ProductValue selectBaseValue(String codigoProduto, String tabelaVigente) {
		// Starts as an empty ProductValue, so a product with no base row in this list yields a
		// blank object rather than null, unlike selectDiscountValue.
		ProductValue value = new ProductValue();
		Cursor cursor = db.query("product_values", null, 
				SQLTool.query("cod_product", codigoProduto, "price_list", tabelaVigente) + " AND " + "promo_type IS NULL", null, null, null, null);
		// Only the first matching row is used; any further base rows for the same product and list
		// are ignored.
		cursor.moveToFirst();
		if(!cursor.isAfterLast())
			value = (ProductValue)cursorToEntity(cursor);
		cursor.close();
		return value;
	}
	
	@Override
	public ProductValue selectListValue(String codigoProduto, String tabelaVigente, boolean menor) {
		ProductValue value = new ProductValue();
		// SQLite sorts NULL before any text in ascending order, so menor=true picks the base row
		// (promo_type NULL) when one exists. DESC puts promotion rows first and reaches the base
		// row last. The limit "1" keeps only the top row of that ordering.
		String order = (menor) ? "ASC" : "DESC";
		Cursor cursor = db.query("product_values", null, 
				SQLTool.query("cod_product", codigoProduto, "price_list", tabelaVigente), null, null, null, "promo_type " + order, "1");
		cursor.moveToFirst();
		if(!cursor.isAfterLast())
			value = (ProductValue)cursorToEntity(cursor);
		cursor.close();
		return value;
	}
	
	@Override
	public ProductValue selectListAllValue(String codigoProduto, String tabelaVigente) {
		ProductValue value = new ProductValue();
		// With the default ascending order and a limit of one, this returns the same row as
		// selectListValue with menor set to true.
		Cursor cursor = db.query("product_values", null, 
				SQLTool.query("cod_product", codigoProduto, "price_list", tabelaVigente), null, null, null, "promo_type", "1");
		cursor.moveToFirst();
		if(!cursor.isAfterLast())
			value = (ProductValue)cursorToEntity(cursor);
		cursor.close();
		return value;
	}

	@Override
	public ProductValue selectDiscountValue(String codigoProduto, String tabelaVigente) {
		Cursor cursor = db.query("product_values", null, 
				SQLTool.query("cod_product", codigoProduto, "price_list", tabelaVigente) + " AND " + "promo_type IS NOT NULL", null, null, null, null);
		cursor.moveToFirst();
		// Stays null when the product has no promotion row in this list, so callers must check for
		// null here.
		ProductValue value = null;
		if(!cursor.isAfterLast())
			value = (ProductValue)cursorToEntity(cursor);
		cursor.close();
		return value;
	}

	@Override
	public List<ProductValue> selectDiscountAllValue(String tabelaVigente) {
		ArrayList<ProductValue> values = new ArrayList<ProductValue>();
		// Covers every product in the given list that has a promotion, sorted by promotion type in
		// descending order.
		Cursor cursor = db.query("product_values", null, 
				SQLTool.query("price_list", tabelaVigente) + " AND " + "promo_type IS NOT NULL", null, null, null, 
				"promo_type DESC");
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			ProductValue value = (ProductValue)cursorToEntity(cursor);
			values.add(value);
			cursor.moveToNext();
		}
		cursor.close();
		return values;
	}

	@Override
	public List<ProductValue> selectPromos(String codigoProduto, String tabelaVigente) {
		ArrayList<ProductValue> values = new ArrayList<ProductValue>();
		// Results are ordered by promo_discount ascending, so the smallest discount comes first in
		// the list.
		Cursor cursor = db.query("product_values", null, 
				SQLTool.query("cod_product", codigoProduto, "price_list", tabelaVigente) + " AND " + 
				SQLTool.queryDifferent("promo_type", "[NONE]"), null, null, null, 
				"promo_discount ASC");
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			ProductValue value = (ProductValue)cursorToEntity(cursor);
			values.add(value);
			cursor.moveToNext();
		}
		cursor.close();
		return values;
	}

	@Override
	protected Object cursorToEntity(Cursor cursor) {
		ProductValue value = new ProductValue();
		value.setCashPrice(SQLTool.getDouble(cursor, "cash"));
		value.setInstallments1(SQLTool.getDouble(cursor, "installments_1"));
		value.setInstallments2(SQLTool.getDouble(cursor, "installments_2"));
		value.setInstallments3(SQLTool.getDouble(cursor, "installments_3"));
		value.setInstallments4(SQLTool.getDouble(cursor, "installments_4"));
		value.setInstallments5(SQLTool.getDouble(cursor, "installments_5"));
		value.setInstallments6(SQLTool.getDouble(cursor, "installments_6"));
		value.setInstallments7(SQLTool.getDouble(cursor, "installments_7"));
		value.setProductCode(SQLTool.getString(cursor, "cod_product"));
		value.setPromotionType(SQLTool.getString(cursor, "promo_type"));
		value.setMessage(SQLTool.getString(cursor, "salesforce_message"));
		value.setPriceList(SQLTool.getString(cursor, "price_list"));
		value.setDiscount(SQLTool.getInt(cursor, "promo_discount"));
		// Miles are read as a double and the cast truncates toward zero, so a stored 12.9 becomes
		// 12.
		value.setMiles((int)SQLTool.getDouble(cursor, "miles"));
		value.setPoints(SQLTool.getString(cursor, "points"));
		return value;
	}

	@Override
	public List<String> selectPriceLists() {
		ArrayList<String> priceLists = new ArrayList<String>();
		// The leading true makes the query DISTINCT, so each price list name appears once. No
		// ORDER BY is given, so the order is not guaranteed.
		Cursor cursor = db.query(true, "product_values", new String[]{"price_list"}, null, null, null, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			String priceList = SQLTool.getString(cursor, "price_list");
			priceLists.add(priceList);
			cursor.moveToNext();
		}
		cursor.close();
		return priceLists;
	}

	@Override
	public List<String> selectPriceLists(String priceListToIgnore) {
		ArrayList<String> priceLists = new ArrayList<String>();
		// Same distinct listing, but filtered by the condition that queryDifferent builds from
		// priceListToIgnore.
		Cursor cursor = db.query(true, "product_values", new String[]{"price_list"}, 
				SQLTool.queryDifferent("price_list", priceListToIgnore), null, null, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			String priceList = SQLTool.getString(cursor, "price_list");
			priceLists.add(priceList);
			cursor.moveToNext();
		}
		cursor.close();
		return priceLists;
	}

}
