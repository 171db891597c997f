/*
 * Names the locations table, where each row has a country, a level, and a child code linked to its
 * parent through upper_level_code. Declares lookups of entries under a parent at a given level,
 * optionally narrowed by name, and an exact lookup by country, level, parent and name.
 */
package com.belvovex.app.db;

import com.belvovex.app.entity.Sublocation;
import java.util.ArrayList;

public interface ILocationDAO {
	public static final String TABLE_NAME = "locations";
	public static final String COLUMN_COUNTRY = "country_code";
	public static final String COLUMN_LEVEL = "level";
	public static final String COLUMN_CODE = "child_code";
	public static final String COLUMN_UPPER_LEVEL = "upper_level_code";
    public static final String COLUMN_DESCRIPTION = "description";

	public ArrayList<Sublocation> selectOptions(long upper, int level);
	public ArrayList<Sublocation> selectOptionsByName(Long upper, Integer level, String name);
	public Sublocation selectByCountryAndLevelAndName(long country, int level, long upperCode, String name);
}
