/*
 * Turns column/value pairs into SQL WHERE text with the values written inline, and reads typed
 * cursor columns by name. Numbers are inlined as their toString. Every other non-null value goes
 * through sqlEscapeString, which quotes it and doubles its single quotes.
 */
package com.belvovex.libs.storage;

import android.database.Cursor;
import android.database.DatabaseUtils;

/**
 * Helpers to build WHERE fragments with inlined values and to read cursor columns by name.
 */
public class SQLTool {

	/**
	 * Builds "column = value AND column = value ..." from alternating column names and values.
	 */
	public static String query(Object... columnValuePairs) {
		StringBuilder where = new StringBuilder();
		// Walks the pairs two at a time. An odd last argument has no value and is dropped, and no
		// arguments give an empty string. Example: ("name", "O'Hara", "age", 3, "city", null)
		// gives name = 'O''Hara' AND age = 3 AND city IS NULL.
		for (int i = 0; i + 1 < columnValuePairs.length; i += 2) {
			if (where.length() > 0) {
				where.append(" AND ");
			}
			where.append(columnValuePairs[i]);
			Object value = columnValuePairs[i + 1];
			if (value == null) {
				where.append(" IS NULL");
			} else {
				where.append(" = ").append(literal(value));
			}
		}
		return where.toString();
	}

	public static String queryDifferent(String column, String value) {
		return column + " <> " + literal(value);
	}

	public static String getString(Cursor cursor, String column) {
		// A column absent from the cursor yields null here and 0 in the numeric getters, so a
		// missing column cannot be told apart from a stored zero.
		int index = cursor.getColumnIndex(column);
		return index < 0 ? null : cursor.getString(index);
	}

	public static int getInt(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? 0 : cursor.getInt(index);
	}

	public static long getLong(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? 0L : cursor.getLong(index);
	}

	public static double getDouble(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? 0d : cursor.getDouble(index);
	}

	private static String literal(Object value) {
		if (value instanceof Number) {
			return value.toString();
		}
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
