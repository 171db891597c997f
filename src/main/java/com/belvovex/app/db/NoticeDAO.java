/*
 * Looks up one row of the notice table by name and maps its name, link and product_code columns
 * into a Notice. No match yields null.
 */
package com.belvovex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvovex.app.entity.Notice;
import com.belvovex.libs.storage.SQLTool;

public class NoticeDAO extends AbstractDAO implements INoticeDAO {

    public NoticeDAO(final SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected Object cursorToEntity(Cursor cursor) {
        final Notice notice = new Notice();
        notice.setName(SQLTool.getString(cursor, "name"));
        notice.setLink(SQLTool.getString(cursor, "link"));
        notice.setProduct_code(SQLTool.getString(cursor, "product_code"));
        return notice;
    }

    public Notice selectByName(String name) {
        Notice notice;
        String query = "SELECT * FROM notice WHERE name = ?";
        // String.valueOf turns a null name into the text "null", which is then bound as the
        // parameter.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(name)});
        cursor.moveToFirst();
        // Only the first row is used if several share the name.
        if (!cursor.isAfterLast()) {
            notice = (Notice) cursorToEntity(cursor);
        } else {
            notice = null;
        }
        cursor.close();
        return notice;
    }

}
