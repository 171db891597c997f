package com.belvovex.app.db;

public interface IVideoDAO {
	public static final String TABLE_NAME = "videos";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_IDVIDEO = "id_video";
	public static final String COLUMN_CATEGORY = "category";
	public static final String COLUMN_PRODUCTS = "products";
	public static final String COLUMN_MAIN = "main";
}
