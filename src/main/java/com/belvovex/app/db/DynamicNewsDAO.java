/*
 * Stores and reads news entries in a local SQLite database, with each entry's context images kept
 * in a separate table keyed by the news id. Every read goes through cursorToEntity, which builds a
 * ContentItem from a news row and then runs a second query through getContextImages to attach its
 * images. saveNews uses newsExists to choose between insert and update, and rewrites the image
 * rows inside one transaction.
 */
package com.belvovex.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvovex.app.entity.ContentItem;
import com.belvovex.libs.storage.SQLTool;

import java.util.ArrayList;
import java.util.HashMap;

public class DynamicNewsDAO extends AbstractDAO implements IDynamicNewsDAO{

	/**
	 * Passed to every ContentItem built from a row.
	 */
	private Context context;
	
	public DynamicNewsDAO( SQLiteDatabase db, Context context) {
		super( db );
		this.context = context;
	}

	@Override
	public ArrayList<ContentItem> allNews(String filter) {
		Cursor c = null;
		ArrayList<ContentItem> newStore = new ArrayList<ContentItem>();

		try {
			String where = null;
			String[] whereArgs = null;
			// A null filter leaves where and whereArgs null, so every row is returned; otherwise
			// the filter matches anywhere in the name, e.g. "rain" becomes "%rain%".
			if (filter != null) {
				where = "name LIKE ?";
				whereArgs = new String[] { "%" + filter + "%" };
			}

			c = db.query("news", listadoCompletoArgs, where, whereArgs, null, null,
					"name ASC");

			if (null != c) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					// Each row triggers one more query for its context images inside
					// cursorToEntity.
					newStore.add((ContentItem) cursorToEntity (c));
					c.moveToNext();
				}
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newStore;
	}

	@Override
	public ContentItem getNewsByCode(String code) {
		ContentItem mNews = null;
		String where = "id = ?";
		Cursor c;

		c = db.query("news", listadoCompletoArgs, where, new String[] { code },
				null, null, null);
		if (null != c) {
			c.moveToFirst();

			// If several rows share the id, the last one read wins; with no match the result stays
			// null.
			while (!c.isAfterLast()) {
				mNews = (ContentItem) cursorToEntity(c);
				c.moveToNext();
			}
			c.close();
		}

		return mNews;
	}

	@Override
	public boolean newsExists(String code) {
			
		try {
			String QUERY =
					"SELECT COUNT( name) " +
						"FROM news " +
						"WHERE id = ?";
			Cursor c = db.rawQuery(QUERY, new String[] { code });
			c.moveToFirst();
			int newsCount = c.getInt(0);
			return (newsCount > 0);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean isNewsFull(String code) {
		// True only when a row with this id exists and its img_full is not null.
		String sql = "SELECT img_full FROM news WHERE id = ? AND img_full IS NOT NULL";
		Cursor c = db.rawQuery(sql, new String[]{code});
		c.moveToFirst();
		
		return c.getCount()>0;
	}

	@Override
	public void closeDB() {
		if(  null != db ){
			this.db.close();
		}
	}

	/**
	 * getImagen fills both img_full and img_thumb; the id and long description are stored as
	 * strings.
	 */
	private ContentValues generateContentValues (ContentItem newsStore){
		ContentValues args = new ContentValues();
		args.put("id", String.valueOf(newsStore.getId()));
		args.put("name", newsStore.getTitulo());
		args.put("img_full", newsStore.getImagen());
		args.put("fecha", newsStore.getFecha());
		args.put("descripcion_breve", newsStore.getDesc_breve());
		args.put("descripcion_amplia", String.valueOf(newsStore.getDesc_amplia()));
		args.put("img_thumb", newsStore.getImagen());
		args.put("seccion", newsStore.getSeccion());
		args.put("html", newsStore.getHtml());
		return args;
	}

	@Override
	public void saveNews(ContentItem newsStore) {
		String newsCode = String.valueOf(newsStore.getId());
		try {
			// The insert or update and the image rewrite share one transaction: if anything
			// throws, setTransactionSuccessful is skipped and endTransaction rolls all of it back.
			db.beginTransaction();
			if (!newsExists(newsCode)) {
				db.insert("news", null, generateContentValues(newsStore));
				for(HashMap<String, String> o: newsStore.getContextImages()){
					db.insert("context_images", null, generateContentImagesValues(newsStore.getId(), o));
				}
			} else {
				db.update("news", generateContentValues(newsStore), 
						"id = " + newsCode, null);
				
				// Old images for this id are removed first, so the saved list replaces them
				// instead of adding to them.
				db.delete("context_images", "new = ?", new String[]{newsCode});
				for(HashMap<String, String> o: newsStore.getContextImages()){
					db.insert("context_images", null, generateContentImagesValues(newsStore.getId(), o));
				}
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		}  finally {
		    db.endTransaction();
		}
	}

	/**
	 * The "new" column holds the owning news id; only the "src" and "code" keys of each map are
	 * stored.
	 */
	public ContentValues generateContentImagesValues(int newId, HashMap<String, String>img){
		ContentValues args = new ContentValues();
		args.put("new", String.valueOf(newId));
		args.put("src", img.get("src"));
		args.put("code", img.get("code"));
		return args;
	}
	
	@Override
	protected Object cursorToEntity(Cursor cursor) {
		ContentItem news;
		news = new ContentItem(context);
		int news_id = cursor.getInt(cursor.getColumnIndex("id"));
		news.setId(news_id);
		news.setTitulo(cursor.getString(cursor.getColumnIndex("name")));
		news.setImagen(cursor.getString(cursor.getColumnIndex("img_full")));
		news.setDesc_amplia(cursor.getString(cursor.getColumnIndex("descripcion_amplia")));
		news.setDesc_breve(cursor.getString(cursor.getColumnIndex("descripcion_breve")));
		news.setSeccion(cursor.getString(cursor.getColumnIndex("seccion")));
		news.setFecha(cursor.getString(cursor.getColumnIndex("fecha")));
		news.setHtml(cursor.getString(cursor.getColumnIndex("html")));
		news.setContextImages(getContextImages(news_id));
		
		return news;
	}

	public ArrayList<HashMap<String, String>> getContextImages(int newsId) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
		try {
			// Returns an empty list when the news has no images or the query fails.
			Cursor c = db.rawQuery("SELECT *  FROM context_images WHERE new = "+newsId, null);
			c.moveToFirst();
			while(!c.isAfterLast()){
				HashMap<String, String> image = new HashMap<String, String>();
				image.put("src", c.getString(c.getColumnIndex("src")));
				image.put("code", c.getString(c.getColumnIndex("code")));
				list.add(image);
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public ArrayList<String> selectNewsNamesForCodes( ArrayList<String> pCodes ) {
		ArrayList<String> names = new ArrayList<String>();
		
		String codes = "";
		// One placeholder per code, e.g. three codes give "?,?,?", so every code is bound as an
		// argument.
		for( int x=0; x < pCodes.size(); x++ ){
			codes = codes + "?";
			if( x != pCodes.size()-1 )
				codes += ",";
		}
		
		String query = 
				"SELECT name " +
				"FROM news R " + 
				"WHERE id IN (" + codes +  ")" +
				"ORDER BY id ASC";
		// Names come back ordered by id, not in the order of pCodes, and codes without a row are
		// simply absent.
		Cursor cursor = this.db.rawQuery( query, pCodes.toArray( new String[pCodes.size()] ));
		cursor.moveToFirst();

		String name;
		while (!cursor.isAfterLast()) {
			name = SQLTool.getString( cursor, "name" );
			names.add( name );
			cursor.moveToNext();
		}
		
		cursor.close();
		return names;
	}


	
}
