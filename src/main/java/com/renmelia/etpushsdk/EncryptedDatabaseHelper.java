/*
 * Wraps SQLiteOpenHelper so the database can only be opened at the given version; both lifecycle
 * callbacks throw instead of building or migrating a schema.
 */
package com.renmelia.etpushsdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Opens an existing database only; creating or upgrading it is treated as a failure.
final class EncryptedDatabaseHelper extends SQLiteOpenHelper {
    EncryptedDatabaseHelper(Context context, String fileName, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, fileName, cursorFactory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this when the stored version is 0, meaning the file holds no
        // schema yet.
        throw new RuntimeException("Encryption failed and couldn't read from the database.");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new RuntimeException("Encryption failed and couldn't read from the database.");
    }
}
