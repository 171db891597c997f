/*
 * Small string helpers for emptiness and case-insensitive search, for stripping characters outside
 * an allowed set, and for turning a day-serial string into an android Time date.
 */
package com.belvovex.libs.utils;

import android.text.format.Time;

import java.util.Calendar;
import java.util.TimeZone;

public class StringUtils {

	// Day serials count from 1899-12-30 (1970-01-01 is day 25569), as the catalogue's dates do
	private static final double UNIX_EPOCH_SERIAL = 25569;
	private static final long MILLIS_PER_DAY = 86400000L;

	/**
	 * Matches any one character that is not a letter, digit, space separator, newline or one of
	 * the listed punctuation marks; each match is removed.
	 */
	private static final String INVALID_CHARACTERS = "[^\\p{L}\\p{N}\\p{Zs}\\n.,;:!?¡¿()@#$%&+*/=_'\\-]";

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean containsIgnoreCase(String str, String searchStr) {
		if (str == null || searchStr == null) {
			return false;
		}
		int length = searchStr.length();
		// An empty searchStr matches at index 0 and returns true. One longer than str makes max
		// negative, so the loop is skipped and false is returned.
		int max = str.length() - length;
		for (int i = 0; i <= max; i++) {
			if (str.regionMatches(true, i, searchStr, 0, length)) {
				return true;
			}
		}
		return false;
	}

	public static String removeInvalidCharacters(String s) {
		return s.replaceAll(INVALID_CHARACTERS, "").trim();
	}

	public static Time getTimeFromSerial(String serial) {
		// Example: "25570.5" is 1.5 days past the epoch serial, which is 129600000 ms, or
		// 1970-01-02 12:00 UTC, so the Time gets day 2, month 0 and year 1970 and the hour is
		// dropped. A non-numeric string throws NumberFormatException.
		long millis = Math.round((Double.parseDouble(serial.trim()) - UNIX_EPOCH_SERIAL) * MILLIS_PER_DAY);
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.setTimeInMillis(millis);
		Time time = new Time();
		time.set(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
		return time;
	}
}
