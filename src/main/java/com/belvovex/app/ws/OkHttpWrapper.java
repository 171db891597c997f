package com.belvovex.app.ws;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpWrapper {

	/**
	 * One client is shared by every wrapper, so its connection pool and threads are reused.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	public OkHttpWrapper() {
	}

	/**
	 * Synchronous POST of a body to a url
	 * 
	 * @return the response, or null if the server did not answer with a success code
	 */
	protected Response run(MediaType type, String body, String url) throws IOException {
		Request request = new Request.Builder()
				.url(url)
				.post(RequestBody.create(type, body))
				.build();
		// execute blocks the calling thread. On Android's main thread the network call is refused.
		Response response = client.newCall(request).execute();
		if (!response.isSuccessful()) {
			// Closing frees the connection. On success the caller must read or close the body.
			response.close();
			return null;
		}
		return response;
	}
}
