/*
 * Names the videos table, whose rows have a title, a video id, a category, products and a main
 * column. It is a different table from the video table used by DynamicVideosDAO. Declares reads by
 * category, by category and title, by product code, and the ordered main selection.
 */
package com.belvovex.app.db;

import com.belvovex.app.entity.Video;
import java.util.List;

public interface IVideoDAO {
	public static final String TABLE_NAME = "videos";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_IDVIDEO = "id_video";
	public static final String COLUMN_CATEGORY = "category";
	public static final String COLUMN_PRODUCTS = "products";
	public static final String COLUMN_MAIN = "main";

	public List<String> selectCategories();
	public List<Video> selectByCategory(String category);
	public List<Video> selectByCategoryAndTitleLike(String category, String nome);
	public List<Video> selectByProduct(String productCode);
	public List<Video> selectForMainOrdered();
}
