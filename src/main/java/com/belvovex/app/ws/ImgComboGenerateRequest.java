/*
 * Builds the JSON body of a promotion image request. The constructor puts the design, comments,
 * product descriptions, product codes, installments title and price under fixed keys. The two
 * lists are sent as JSON arrays in their given order.
 */
package com.belvovex.app.ws;

import com.belvovex.libs.webservices.Request;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/** A promotion image to render: the design ("61".."68"), the comments, the products (descriptions and codes) and the price. */
public class ImgComboGenerateRequest extends Request {

	/**
	 * JSON key names of the request body. The six values are put in order in the constructor.
	 */
	private final String WS_DESIGN = "design";
	private final String WS_COMMENTS = "comments";
	private final String WS_PRODUCTS = "products";
	private final String WS_CODES = "codes";
	private final String WS_INSTALLMENTS_TITLE = "installments_title";
	private final String WS_PRICE = "price";

	public ImgComboGenerateRequest(String design, String comments, List<String> productsDescription, List<String> codes,
			String installmentsTitle, String price) throws JSONException {
		super("YOUR_WEBSERVICE_KEY");
		put(WS_DESIGN, design);
		put(WS_COMMENTS, comments);
		// Each list becomes a JSON array with its order kept. Descriptions and codes are sent as
		// separate arrays.
		put(WS_PRODUCTS, new JSONArray(productsDescription));
		put(WS_CODES, new JSONArray(codes));
		put(WS_INSTALLMENTS_TITLE, installmentsTitle);
		put(WS_PRICE, price);
	}
}
