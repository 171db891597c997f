/*
 * A JSON array store named "products" whose entries carry a product code and a mark. The public
 * constructor opens the store by name. The create factories start from an empty array "[]", and
 * the list variant then puts each given JSONObject in list order.
 */
package com.belvovex.app.data;

import android.content.Context;

import com.belvovex.libs.storage.JSONArrayStore;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoredProducts extends JSONArrayStore{
	
	private static final String STORE_PRODUCTS = "products";
	
	public static final String CODE = "code";
	public static final String MARK = "mark";
	
	public static final int FAVORITE_MARK = 1;
	public static final int OWNED_MARK = 2;
	/**
	 * Its value 3 equals FAVORITE_MARK plus OWNED_MARK.
	 */
	public static final int BOTH_MARK = 3;
	public static final int MY_PRODUCT_MARK = 4;
	
	public StoredProducts(Context context) throws JSONException, IOException {
		super(context, STORE_PRODUCTS);
	}

	private StoredProducts(Context context, String contents) throws JSONException, IOException {
		super(context, STORE_PRODUCTS, contents);
	}
	
	public static StoredProducts create(Context context) throws JSONException, IOException {
		return new StoredProducts(context, "[]");
	}
	
	/**
	 * An empty list yields an empty store; a null list throws on size().
	 */
	public static StoredProducts create(Context context, List<JSONObject> list) throws JSONException, IOException {
		StoredProducts products = new StoredProducts(context, "[]");
		
		for (int i=0; i<list.size(); i++) 
			products.put(list.get(i));
		
		return products;
	}
}
