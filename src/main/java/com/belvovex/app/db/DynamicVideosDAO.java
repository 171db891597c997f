/*
 * Keeps a local table of video titles and URLs fed from a web service. updatedVideoList is the
 * entry point. It can store freshly fetched URLs through addVideo and then reads the table back
 * with loadVideosFromDb. If the table is still empty, it fetches again and builds the list
 * directly from the fetched URLs, using the YouTube helper for thumbnails and titles. getVideoById
 * and selectTitleLike run substring LIKE searches over the same table, and every read maps rows
 * through cursorToEntity.
 */
package com.belvovex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belvovex.app.entity.Video;
import com.belvovex.app.utils.SimpleYouTubeHelper;
import com.belvovex.app.ws.VideoListWebService;
import com.belvovex.libs.storage.SQLTool;

import java.util.ArrayList;

public class DynamicVideosDAO extends AbstractDAO implements IDynamicVideosDAO {

	public DynamicVideosDAO(SQLiteDatabase db) {
		super(db);
	}
	
	/**
	 * When checked is true, the network list is always fetched and stored before reading. When it
	 * is false, the cached table is used and the service is called only if the table has no rows.
	 */
	public ArrayList<Video> updatedVideoList(Boolean checked) {
		ArrayList<String> urls = new ArrayList<String>();
		if(checked){
			urls = new VideoListWebService().getUrls();
			for(String url : urls){
				addVideo(url);
			}
		}
		ArrayList<Video> videos = loadVideosFromDb();
		// Videos built in this empty-table branch carry an image URL, while videos read back from
		// the table do not. A URL whose helper lookup throws is still passed to addVideo but is
		// left out of the returned list.
		if(videos.size() == 0){
			urls = new VideoListWebService().getUrls();
			videos = new ArrayList<Video>();
			for(String url : urls){
				addVideo(url);
	            Video vm = new Video();
	            vm.setUrl(url);
	            try {
	            	// To get simple info for listing
					vm.setImageUrl(SimpleYouTubeHelper.getImageUrlQuietly(url));
					vm.setTitulo(SimpleYouTubeHelper.getTitleQuietly(url));
					videos.add(vm);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			videos = loadVideosFromDb();
		}
		return videos;
	}

	@Override
	protected Object cursorToEntity(Cursor cursor) {
        // Only title and url are mapped, so videos loaded from the database have no image URL.
        Video vm = new Video();
        vm.setTitulo(SQLTool.getString(cursor,  IDynamicVideosDAO.COLUMN_TITLE));
        vm.setUrl(SQLTool.getString(cursor,  IDynamicVideosDAO.COLUMN_URL));
        return vm;
	}
	
	protected Boolean urlExists(String url) {
		// TODO: implement
		return false;
	}
	
	protected void addVideo(String url) {
        Video video = new Video();
        video.setUrl(url);
        try {
			video.setImageUrl(SimpleYouTubeHelper.getImageUrlQuietly(url));
			video.setTitulo(SimpleYouTubeHelper.getTitleQuietly(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
        // INSERT OR IGNORE makes SQLite skip a row that breaks a table constraint instead of
        // raising an error, so re-storing a known URL does not fail.
        String sql = "INSERT OR IGNORE INTO "
            + IDynamicVideosDAO.TABLE_NAME + " ("
            + IDynamicVideosDAO.COLUMN_TITLE + ","
            + IDynamicVideosDAO.COLUMN_URL + ") "   // do not insert duplicates
            + "VALUES (?,?)";
        try {
        	SQLiteStatement statement = db.compileStatement(sql);
        	// Parameter indexes follow the column list: 1 is the title and 2 is the url, and a
        	// missing title is stored as NULL. Any error while compiling or executing is printed
        	// and swallowed, so the caller cannot tell whether the row was written.
        	statement.bindString(2, video.getUrl());
            if (video.getTitulo() != null)
            	statement.bindString(1, video.getTitulo());
            else
            	statement.bindNull(1);
            statement.executeInsert();
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    protected ArrayList<Video> loadVideosFromDb() {
        ArrayList<Video> list = new ArrayList<Video>();
        String sql = "SELECT " + IDynamicVideosDAO.COLUMN_TITLE 
        	+ ", " + IDynamicVideosDAO.COLUMN_URL
        	+ " FROM " + IDynamicVideosDAO.TABLE_NAME;
        final Cursor cursor = db.rawQuery(sql, null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add((Video) cursorToEntity(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
     } 
     
     public Video getVideoById(String id) {
        String sql = "SELECT " + IDynamicVideosDAO.COLUMN_TITLE 
         	+ ", " + IDynamicVideosDAO.COLUMN_URL
         	+ " FROM " + IDynamicVideosDAO.TABLE_NAME
         	+ " WHERE " + IDynamicVideosDAO.COLUMN_URL
         	+ " LIKE ?";
        // The id is wrapped in % wildcards, so any stored URL containing it matches. Only the
        // first row is used, and null is returned when nothing matches.
        final Cursor cursor = db.rawQuery(sql, new String[] { "%" + id + "%" });
         cursor.moveToFirst();
        Video vi = cursor.isAfterLast() ? null : (Video) cursorToEntity(cursor);
        cursor.close();
        return vi;
     }
     
     public ArrayList<Video> selectTitleLike(String query) {
         ArrayList<Video> videos = new ArrayList<Video>();
         String sql = "SELECT " + IDynamicVideosDAO.COLUMN_TITLE 
             + ", " + IDynamicVideosDAO.COLUMN_URL
             + " FROM " + IDynamicVideosDAO.TABLE_NAME
             + " "
             + " WHERE " + IDynamicVideosDAO.COLUMN_TITLE + " LIKE ?";
         // Uses the same wildcard pattern against titles and returns every match, or an empty
         // list. SQLite's LIKE ignores ASCII letter case by default.
         final Cursor cursor = db.rawQuery(sql, new String[] { "%" + query + "%" });
         cursor.moveToFirst();
         while (!cursor.isAfterLast()) {
        	videos.add((Video) cursorToEntity(cursor));
             cursor.moveToNext();
         }
         cursor.close();
         return videos;
     }
	
}
