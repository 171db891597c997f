/*
 * Names the news table, its columns, a news-to-product link table and an images table. Declares
 * the operations a news store offers: filtered listing, fetch by code, existence and completeness
 * checks, saving, and closing the database.
 */
package com.belvovex.app.db;

import com.belvovex.app.entity.ContentItem;
import java.util.ArrayList;

public interface IDynamicNewsDAO {
	public static final String TABLE_NAME = "news";
	public static final String COL_ID = "id";
	public static final String COL_NAME = "name";
	public static final String COL_IMG_FULL = "img_full";
	public static final String COL_IMG_THUMB = "img_thumb";
	public static final String COL_SECCION = "seccion";
	public static final String COL_FECHA = "fecha";
	public static final String COL_URL = "src";
	public static final String COL_DESCRIPCION_BREVE = "descripcion_breve";
	public static final String COL_DESCRIPCION_AMPLIA = "descripcion_amplia";
	public static final String COL_HTML = "html";
	
	public static final String COL_NEW = "new";
	public static final String COL_CODE = "code";
	
	public static final String TABLE_PRODUCT = "news_product";
	public static final String COL_PROD_NEWS = "news_id";

	public static final String TABLE_NAME_IMAGES = "context_images";
	
	/**
	 * Column list for reading a full news row. src, new and code are not part of it, so a query
	 * that needs them must name them itself.
	 */
	public static final String[] listadoCompletoArgs = {
			COL_ID, COL_NAME, COL_IMG_THUMB, COL_IMG_FULL, COL_DESCRIPCION_AMPLIA, COL_DESCRIPCION_BREVE, COL_SECCION, COL_FECHA, COL_HTML
 		};
	

	public ArrayList<ContentItem> allNews(String filter);
	public ContentItem getNewsByCode(String code);
	public boolean newsExists(String code);
	public boolean isNewsFull(String code);
	public void closeDB();
	public void saveNews(ContentItem newsStore);
}
