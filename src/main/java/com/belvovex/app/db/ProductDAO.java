/*
 * Reads products joined with their categories and maps them to Product objects, plus category
 * lists and a same-group check. Most queries select one shared column list whose aliases,
 * product_name and category_name, are the names cursorToEntity reads, so a new query must keep
 * those aliases. Numeric type and category values are concatenated into the SQL text, while codes
 * and search keys are bound as parameters. Each method opens its own cursor, copies rows out and
 * closes it before returning; the INNER JOIN drops products whose category code has no row in
 * product_categories.
 */
package com.belvovex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvovex.app.entity.Product;
import com.belvovex.app.entity.ProductCategory;
import com.belvovex.libs.storage.SQLTool;

import java.util.ArrayList;
import java.util.List;

public class ProductDAO extends AbstractDAO implements IProductDAO {

    public ProductDAO(final SQLiteDatabase database) {
        super(database);
    }

    @Override
    public List<Product> selectHighlightedProducts(final long type) {
        List<Product> products = new ArrayList<Product>();
        Product product;
        String query = "" +
                "SELECT " +
                "P.name as product_name," +
                "P.code," +
                "P.cod_type," +
                "P.cod_category," +
                "PC.name as category_name," +
                "P.inline_description," +
                "P.consumers_message," +
                "P.salesforce_message," +
                "P.new_mark," +
                "P.promo_mark," +
                "P.limited_mark " +
                "FROM product P " +
                "INNER JOIN product_categories PC " +
                "ON P.cod_category=PC.code " +
                "WHERE P.main_order!= 0 AND P.cod_type = " + type + " ORDER BY P.main_order";
        Cursor cursor = db.rawQuery(query, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            product = (Product) cursorToEntity(cursor);
            products.add(product);
        }
        cursor.close();
        return products;
    }

    @Override
    public List<Product> selectProductsForStripe(final long type, ArrayList<Product> highlightedProductList, int nbProducts) {
        List<Product> products = new ArrayList<Product>();
        Product product;
        // Builds one placeholder per highlighted product; for three products the text becomes
        // "(?,?,?)" and args holds their three codes.
        String alreadySelectedProductsCodes = "(";
        String[] args = new String[highlightedProductList.size()];
        for (int i = 0; i < highlightedProductList.size(); i++) {
            Product p = highlightedProductList.get(i);
            alreadySelectedProductsCodes += "?";
            args[i] = String.valueOf(p.getCode());
            // A comma is added only between placeholders, never after the last.
            if (i + 1 < highlightedProductList.size()) {
                alreadySelectedProductsCodes += ",";
            }
        }
        alreadySelectedProductsCodes += ")";

        String query = "SELECT " +
                "P.name as product_name," +
                "P.code," +
                "P.cod_type," +
                "P.cod_category," +
                "PC.name as category_name," +
                "P.inline_description," +
                "P.consumers_message," +
                "P.salesforce_message," +
                "P.new_mark," +
                "P.promo_mark," +
                "P.limited_mark " +
                "FROM product P " +
                "INNER JOIN product_categories PC " +
                "ON P.cod_category=PC.code " +
                "WHERE P.cod_type = " + type + " AND P.code NOT IN " + alreadySelectedProductsCodes + " ORDER BY P.main_order LIMIT " + nbProducts;
        Cursor cursor = db.rawQuery(query, args);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            product = (Product) cursorToEntity(cursor);
            products.add(product);
        }
        cursor.close();
        return products;
    }

    @Override
    protected Object cursorToEntity(Cursor cursor) {

        final Product product = new Product();
        product.setName(SQLTool.getString(cursor, "product_name"));
        product.setCode(SQLTool.getString(cursor, "code"));
        product.setType(SQLTool.getLong(cursor, "cod_type"));
        product.setCategory(SQLTool.getLong(cursor, "cod_category"));
        product.setCategoryName(SQLTool.getString(cursor, "category_name"));
        product.setDescription(SQLTool.getString(cursor, "inline_description"));
        product.setConsumerMessage(SQLTool.getString(cursor, "consumers_message"));
        product.setSalesforceMessage(SQLTool.getString(cursor, "salesforce_message"));
        product.setGroup(SQLTool.getString(cursor, "cod_group"));
        product.setNewFlag(SQLTool.getInt(cursor, "new_mark") == 1);
        product.setPromoFlag(SQLTool.getInt(cursor, "promo_mark") == 1);
        product.setLimitedFlag(SQLTool.getInt(cursor, "limited_mark") == 1);

        return product;

    }

    @Override
    public Product selectByCode(final String code) {

        Product product;
        String query = "" +
                "SELECT " +
                "P.name as product_name," +
                "P.code," +
                "P.cod_type," +
                "P.cod_category," +
                "PC.name as category_name," +
                "P.inline_description," +
                "P.consumers_message," +
                "P.salesforce_message," +
                "P.new_mark," +
                "P.promo_mark," +
                "P.limited_mark " +
                "FROM product P " +
                "INNER JOIN product_categories PC " +
                "ON P.cod_category=PC.code " +
                "WHERE P.code = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(code)});
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            product = (Product) cursorToEntity(cursor);
        } else {
            product = null;
        }
        cursor.close();

        return product;
    }

    @Override
    public List<Product> selectByType(final long type) {
        List<Product> products = new ArrayList<Product>();
        Product product;
        String query = "" +
                "SELECT " +
                "P.name as product_name," +
                "P.code," +
                "P.cod_type," +
                "P.cod_category," +
                "PC.name as category_name," +
                "P.inline_description," +
                "P.consumers_message," +
                "P.salesforce_message," +
                "P.new_mark," +
                "P.promo_mark," +
                "P.limited_mark " +
                "FROM product P " +
                "INNER JOIN product_categories PC " +
                "ON P.cod_category=PC.code " +
                "WHERE P.cod_type = " + type + " ORDER BY P.cod_category,P.list_order";
        Cursor cursor = db.rawQuery(query, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            product = (Product) cursorToEntity(cursor);
            products.add(product);
        }
        cursor.close();
        return products;
    }

    @Override
    public List<ProductCategory> getCategoriesByType(final long type) {
        String query = ""
                + "SELECT DISTINCT cod_category, PC.name "
                + " FROM product P "
                + "INNER JOIN product_categories PC "
                + "ON P.cod_category=PC.code  "
                + "WHERE P.cod_type = " + type + " "
                + "ORDER BY navigation_order";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        List<ProductCategory> categories = new ArrayList<ProductCategory>();
        while (!cursor.isAfterLast()) {
            final ProductCategory category = new ProductCategory();
            category.setCode(SQLTool.getLong(cursor, "cod_category"));
            // PC.name comes back as a result column named "name", which is what this reads.
            category.setName(SQLTool.getString(cursor, "name"));

            categories.add(category);
            cursor.moveToNext();
        }
        cursor.close();
        return categories;
    }

    @Override
    public ArrayList<ProductCategory> getAllCategories() {
        String query = ""
                + "SELECT DISTINCT cod_category, PC.name "
                + " FROM product P "
                + "INNER JOIN product_categories PC "
                + "ON P.cod_category=PC.code  "
                + "ORDER BY navigation_order";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        ArrayList<ProductCategory> categories = new ArrayList<ProductCategory>();
        while (!cursor.isAfterLast()) {
            ProductCategory category = new ProductCategory();
            category.setCode(SQLTool.getLong(cursor, "cod_category"));
            category.setName(SQLTool.getString(cursor, "name"));

            categories.add(category);
            cursor.moveToNext();
        }
        cursor.close();
        return categories;
    }

    @Override
    public ArrayList<Product> getAllProducts(String key) {
        ArrayList<Product> products = new ArrayList<Product>();
        Product product;

        String query = "" +
                "SELECT " +
                "P.name as product_name," +
                "P.code," +
                "P.cod_type," +
                "P.cod_category," +
                "PC.name as category_name," +
                "P.inline_description," +
                "P.consumers_message," +
                "P.salesforce_message," +
                "P.new_mark," +
                "P.promo_mark," +
                "P.limited_mark " +
                "FROM product P " +
                "INNER JOIN product_categories PC " +
                "ON P.cod_category=PC.code " +
                "WHERE (P.search_field LIKE ? OR  P.code LIKE ?) ORDER BY P.cod_category,P.list_order";
        String pattern = "%" + key + "%";
        Cursor cursor = db.rawQuery(query, new String[]{pattern, pattern});
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            product = (Product) cursorToEntity(cursor);
            products.add(product);
        }
        cursor.close();
        return products;
    }

    @Override
    public List<Product> selectByTypeAndCategory(final long type, long category) {
        List<Product> products = new ArrayList<Product>();
        Product product;
        String query = "" +
                "SELECT " +
                "P.name as product_name," +
                "P.code," +
                "P.cod_type," +
                "P.cod_category," +
                "PC.name as category_name," +
                "P.inline_description," +
                "P.consumers_message," +
                "P.salesforce_message," +
                "P.new_mark," +
                "P.promo_mark," +
                "P.limited_mark " +
                "FROM product P " +
                "INNER JOIN product_categories PC " +
                "ON P.cod_category=PC.code " +
                "WHERE P.cod_type = " + type + " AND cod_category = " + category + " ORDER BY P.cod_category,P.list_order";
        Cursor cursor = db.rawQuery(query, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            product = (Product) cursorToEntity(cursor);
            products.add(product);
        }
        cursor.close();
        return products;
    }

    @Override
    public List<Product> selectByTypeCategoryAndName(final long type, Long category, String key) {
        List<Product> products = new ArrayList<Product>();
        Product product;
        String query = "" +
                "SELECT " +
                "P.name as product_name," +
                "P.code," +
                "P.cod_type," +
                "P.cod_category," +
                "PC.name as category_name," +
                "P.inline_description," +
                "P.consumers_message," +
                "P.salesforce_message," +
                "P.new_mark," +
                "P.promo_mark," +
                "P.limited_mark " +
                "FROM product P " +
                "INNER JOIN product_categories PC " +
                "ON P.cod_category=PC.code " +
                "WHERE P.cod_type = " + type
                + " AND cod_category = " + category
                + " AND (P.search_field LIKE ? OR  P.code LIKE ?) "
                + "ORDER BY P.cod_category,P.list_order";
        String pattern = "%" + key + "%";
        Cursor cursor = db.rawQuery(query, new String[]{pattern, pattern});
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            product = (Product) cursorToEntity(cursor);
            products.add(product);
        }
        cursor.close();
        return products;
    }

    @Override
    public boolean isSameGroup(ArrayList<String> productCodes) {

        boolean isSameGroup = false;

        String sql = "SELECT P.cod_group, COUNT(cod_group) FROM product P WHERE";
        String[] args = new String[productCodes.size()];

        // For codes A, B and C the loop writes " P.code=? OR P.code=? OR" and the last code is
        // added below; an empty list throws an index exception at that step.
        for (int i = 0; i < productCodes.size() - 1; i++) {

            sql += " P.code=? OR";
            args[i] = String.valueOf(productCodes.get(i));
        }

        sql += " P.code=? ";
        args[productCodes.size() - 1] = String.valueOf(productCodes.get(productCodes.size() - 1));

        sql += "GROUP BY P.cod_group";

        Cursor cursor = db.rawQuery(sql, args);
        // getCount is the number of distinct cod_group values among the matched products.
        if (cursor.getCount() <= 1) {
            isSameGroup = true;
        }
        cursor.close();

        return isSameGroup;
    }

    @Override
    public ArrayList<Product> selectByCodes(ArrayList<String> productCodes) {

        if (productCodes == null || productCodes.size() <= 0) {
            return null;

        } else {
            ArrayList<Product> products = new ArrayList<Product>();
            Product product;

            String values = "";
            String[] args = new String[productCodes.size()];
            // One placeholder per code, separated by commas, e.g. two codes give "?,?".
            for (int i = 0; i < productCodes.size(); i++) {

                values += "?";
                args[i] = String.valueOf(productCodes.get(i));
                if (i != productCodes.size() - 1) {
                    values += ",";
                }
            }

            // There is no ORDER BY, so the result order is not tied to the order of the input
            // codes.
            String sql = "" +
                    "SELECT " +
                    "P.name as product_name," +
                    "P.code," +
                    "P.cod_type," +
                    "P.cod_category," +
                    "PC.name as category_name," +
                    "P.inline_description," +
                    "P.consumers_message," +
                    "P.salesforce_message," +
                    "P.new_mark," +
                    "P.promo_mark," +
                    "P.limited_mark " +
                    "FROM product P " +
                    "INNER JOIN product_categories PC " +
                    "ON P.cod_category=PC.code " +
                    "WHERE P.code IN (" + values + ")";
            Cursor cursor = db.rawQuery(sql, args);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                product = (Product) cursorToEntity(cursor);
                products.add(product);
            }
            cursor.close();
            return products;
        }
    }
}
