package com.belvovex.libs.webservices;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvovex.libs.connection.ConnectionClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POSTs a Request's JSON to baseUrl + method in the background and answers on the main thread:
 * finishConnection with the body of a successful answer (none for an HTTP error), errorConnection
 * when the server could not be reached or its answer was cut off.
 */
public abstract class AsyncWebService {

	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	/**
	 * One client serves all services, so they share its connection pool and threads.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	protected String url;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public AsyncWebService(String baseUrl, String method) {
		this.url = baseUrl + method;
	}

	public abstract void finishConnection(ConnectionClient client);

	public abstract void errorConnection(ConnectionClient client);

	public void Load(Context context, Request request) throws IOException {
		okhttp3.Request httpRequest = new okhttp3.Request.Builder()
				.url(url)
				.header("Authorization", request.getKey())
				.post(RequestBody.create(JSON, request.toString()))
				.build();
		client.newCall(httpRequest).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				answer(false, new ConnectionClient(null));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String body;
				try {
					// An HTTP error still counts as reached, so finishConnection gets a null body.
					body = response.isSuccessful() ? response.body().string() : null;
				} catch (IOException e) {
					// A body cut off while being read is treated as a failure and goes to
					// errorConnection.
					onFailure(call, e);
					return;
				}
				response.close();
				answer(true, new ConnectionClient(body));
			}
		});
	}

	private void answer(final boolean reached, final ConnectionClient connection) {
		// OkHttp calls back on its own threads, so both outcomes are posted to the main thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (reached) {
					finishConnection(connection);
				} else {
					errorConnection(connection);
				}
			}
		});
	}
}
