/*
 * Collects the complement_code values stored for a given primary_code in the product_complement
 * table. Results go into a HashSet, so repeated codes appear once and no order is kept.
 * cursorToEntity returns null and is not used by the lookup.
 */
package com.belvovex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvovex.libs.storage.SQLTool;

import java.util.HashSet;

public class ProductComplementDAO extends AbstractDAO implements IProductComplementDAO{

    public ProductComplementDAO(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Returns an empty set when the code has no complements.
     */
    public HashSet<String> selectProductComplementsByCode(String code) {

        String query = "" +
                "SELECT * FROM product_complement WHERE primary_code = ?";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(code)});

        cursor.moveToFirst();

        HashSet<String> complementaryCodeList = new HashSet<String>();
        while (!cursor.isAfterLast()) {
            complementaryCodeList.add(SQLTool.getString(cursor,"complement_code"));
            cursor.moveToNext();
        }
        cursor.close();

        return complementaryCodeList;
    }

    @Override
    protected Object cursorToEntity(Cursor cursor) {
        // Rows are read directly in selectProductComplementsByCode, so no entity mapping is
        // provided.
        return null;
    }
}
