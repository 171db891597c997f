/*
 * Reads rows of the videos table and turns them into Video objects through cursorToEntity, which
 * fills id, category and title. Text arguments are put into the SQL with single quotes doubled, so
 * they stay inside the quoted literal. Each query selects only some of the columns cursorToEntity
 * reads, so which fields a Video gets depends on the method that produced it.
 */
package com.belvovex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvovex.app.entity.Video;
import com.belvovex.libs.storage.SQLTool;

import java.util.ArrayList;
import java.util.List;

public class VideoDAO extends AbstractDAO implements IVideoDAO {

	public VideoDAO(SQLiteDatabase db) {
		super(db);
	}

	@Override
	public List<String> selectCategories() {
		List<String> categories = new ArrayList<String>();
		// GROUP BY returns each category once, however many videos share it.
		Cursor cursor = db.rawQuery("SELECT category FROM videos group by category", null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			String category = SQLTool.getString(cursor, "category");
			categories.add(category);
			cursor.moveToNext();
		}
		cursor.close();
		return categories;
	}

	@Override
	public List<Video> selectByCategory(String category) {
		ArrayList<Video> videos = new ArrayList<Video>();
		Cursor cursor = db.rawQuery("SELECT category,id_video,title FROM videos WHERE category = '" + String.valueOf(category).replace("'", "''") + "'", null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Video video = (Video)cursorToEntity(cursor);
			videos.add(video);
			cursor.moveToNext();
		}
		cursor.close();
		return videos;
	}
	
	@Override
	public List<Video> selectByCategoryAndTitleLike(String category, String nome) {
		ArrayList<Video> videos = new ArrayList<Video>();
		// Title matching is a substring LIKE, so "bol" finds any title containing it within the
		// category. SQLite LIKE ignores case for ASCII letters.
		Cursor cursor = db.rawQuery("SELECT category,id_video,title FROM videos WHERE category = '" + String.valueOf(category).replace("'", "''") + "' AND title LIKE '%" + String.valueOf(nome).replace("'", "''") + "%'", null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Video video = (Video)cursorToEntity(cursor);
			videos.add(video);
			cursor.moveToNext();
		}
		cursor.close();		
		return videos;
	}

	@Override
	public List<Video> selectByProduct(String productCode) {
		ArrayList<Video> videos = new ArrayList<Video>();
		// products is searched as plain text, so a code matches wherever it appears inside that
		// column; for example, "12" also matches a row listing "123". GROUP BY id_video keeps one
		// entry per video.
		Cursor cursor = db.rawQuery("select id_video, category FROM videos WHERE products LIKE '%" + String.valueOf(productCode).replace("'", "''") + "%' GROUP BY id_video", 
								null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Video video = (Video)cursorToEntity(cursor);
			videos.add(video);
			cursor.moveToNext();
		}
		cursor.close();
		return videos;
	}

	@Override
	public List<Video> selectForMainOrdered() {
		ArrayList<Video> videos = new ArrayList<Video>();
		// Only videos with main above zero are listed, in ascending order of main, and only
		// id_video is selected.
		Cursor cursor = db.rawQuery("SELECT distinct id_video FROM videos " + 
				"WHERE main > 0 ORDER BY main", 
								null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Video video = (Video)cursorToEntity(cursor);
			videos.add(video);
			cursor.moveToNext();
		}
		cursor.close();
		return videos;
	}
	
	@Override
	protected Object cursorToEntity(Cursor cursor) {
		Video video = new Video();
		video.setId(SQLTool.getString(cursor, "id_video"));
		video.setCategoria(SQLTool.getString(cursor, "category"));
		video.setTitulo(SQLTool.getString(cursor, "title"));
		return video;
	}

}
