package com.belvovex.app.ws.recipes;

import com.belvovex.libs.webservices.Request;

import org.json.JSONException;

/**
 * Sends the country code, and the news id when a single item is asked for in full.
 */
public class NewsListRequest extends Request {
	//reqs
	private final String REQ_COUNTRY = "country";
	private final String REQ_NEWS_ID = "news_id";

	/**
	 * The news of a country in summary, or one news item in full when newsId is given
	 */
	public NewsListRequest(String country, String newsId) throws JSONException {
		super("YOUR_WS_AUTH_CODE");
		super.put(REQ_COUNTRY, country);
		super.put(REQ_NEWS_ID, newsId);
	}
}
