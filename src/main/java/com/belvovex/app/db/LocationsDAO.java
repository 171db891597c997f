/*
 * Reads rows of the locations table and turns each into a Sublocation. The two list queries filter
 * by parent code and level, one adding a substring match on description, and sort by description;
 * the third returns a single row matching four columns. WHERE clauses are produced by
 * SQLTool.query from column and value pairs, and every row passes through cursorToEntity. The
 * database handle comes from the AbstractDAO constructor.
 */
package com.belvovex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvovex.app.entity.Sublocation;
import com.belvovex.libs.storage.SQLTool;

import java.util.ArrayList;

public class LocationsDAO extends AbstractDAO implements ILocationDAO {

    public LocationsDAO(final SQLiteDatabase db) {
        super(db);
    }

    @Override
    public ArrayList<Sublocation> selectOptions(final long upper, final int level) {
        ArrayList<Sublocation> sublocations = new ArrayList<Sublocation>();
        Sublocation sublocation;
        // Clause built from two column and value pairs; no selection arguments are passed, so the
        // values are carried inside the clause itself.
        String query = SQLTool.query("upper_level_code", upper, "level", level);
        Cursor cursor = db.query("locations",
                null,
                query,
                null,
                null,
                null,
                "description");
        // An empty result leaves the list empty rather than null.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            sublocation = (Sublocation) cursorToEntity(cursor);
            sublocations.add(sublocation);
        }
        cursor.close();
        return sublocations;
    }

    @Override
    protected Object cursorToEntity(Cursor cursor) {
        Sublocation location = new Sublocation();
        // The row's child_code column becomes the Sublocation's own code.
        location.setCode(SQLTool.getLong(cursor, "child_code"));
        location.setCountryCode(SQLTool.getLong(cursor, "country_code"));
        location.setDescription(SQLTool.getString(cursor, "description"));
        location.setLevel(SQLTool.getInt(cursor, "level"));
        location.setUpperLevelCode(SQLTool.getLong(cursor, "upper_level_code"));
        return location;
    }

    @Override
    public ArrayList<Sublocation> selectOptionsByName(Long upper, Integer level, String name) {
        ArrayList<Sublocation> sublocations = new ArrayList<Sublocation>();
        Sublocation sublocation;
        String query = SQLTool.query("upper_level_code", upper, "level", level);
        // The placeholder is bound to "%name%", so a name of "ar" matches descriptions such as
        // "Paris".
        query += " AND description LIKE ?";
        Cursor cursor = db.query("locations",
                null,
                query,
                new String[]{"%" + name + "%"},
                null,
                null,
                "description");
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            sublocation = (Sublocation) cursorToEntity(cursor);
            sublocations.add(sublocation);
        }
        cursor.close();
        return sublocations;
    }

    @Override
    public Sublocation selectByCountryAndLevelAndName(long country, int level, long upperCode, String name) {
        Sublocation location = null;
        // Four column and value pairs, including the description, narrow the lookup to one
        // location.
        String query = SQLTool.query("country_code", country, "level", level, "description", name, "upper_level_code", upperCode);
        Cursor cursor = db.query("locations",
                null,
                query,
                null,
                null,
                null,
                null);
        cursor.moveToFirst();
        // Only the first matching row is mapped; when none match, null is returned.
        if (!cursor.isAfterLast()) {
            location = (Sublocation) cursorToEntity(cursor);
        }
        cursor.close();
        return location;
    }

}
