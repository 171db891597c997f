/*
 * Reads the product_types table into ProductType objects holding a name and code. One method lists
 * types of a navigation type ordered by navigation_order, one fetches a single type by code, and
 * one returns only the codes of navigation type 1 in the same order. Filters for the first two
 * come from SQLTool.query; the mapping reads columns by name through the cursor directly.
 */
package com.belvovex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvovex.app.entity.ProductType;
import com.belvovex.libs.storage.SQLTool;

import java.util.ArrayList;
import java.util.List;

public class ProductTypeDAO extends AbstractDAO implements IProductTypeDAO {

    public ProductTypeDAO(final SQLiteDatabase database) {
        super(database);
    }

    @Override
    public List<ProductType> selectByNavigationType(int type) {
        List<ProductType> productTypes = new ArrayList<ProductType>();
        ProductType productType;
        String query = SQLTool.query("navigation_type", type);
        // No selection arguments are passed, so the filter value is carried inside the clause from
        // SQLTool.query.
        Cursor cursor = db.query("product_types", null, query, null, null, null, "navigation_order");
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            productType = (ProductType) cursorToEntity(cursor);
            productTypes.add(productType);
        }
        cursor.close();
        return productTypes;
    }

    @Override
    protected Object cursorToEntity(Cursor cursor) {
        ProductType productType = new ProductType();
        // getColumnIndex looks up the column by name, so the mapping depends on the table keeping
        // the name and code columns.
        productType.setName(cursor.getString(cursor.getColumnIndex("name")));
        productType.setCode(cursor.getLong(cursor.getColumnIndex("code")));
        return productType;
    }

    @Override
    public ProductType selectByCode(long code) {
        ProductType productType;
        String query = SQLTool.query("code", code);
        Cursor cursor = db.query("product_types", null, query, null, null, null, null);
        cursor.moveToFirst();
        // The first matching row is used; an unknown code returns null.
        if (!cursor.isAfterLast()) {
            productType = (ProductType) cursorToEntity(cursor);
        } else {
            productType = null;
        }
        cursor.close();
        return productType;
    }

    @Override
    public ArrayList<Long> productTypes() {
        ArrayList<Long> productTypes = new ArrayList<Long>();
        // Navigation type 1 is fixed in the SQL rather than passed in.
        String sql = "SELECT code FROM product_types WHERE navigation_type = 1 order by navigation_order";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Index 0 is the code column, the only one selected.
            productTypes.add(cursor.getLong(0));
            cursor.moveToNext();
        }
        cursor.close();
        return productTypes;
    }
}
