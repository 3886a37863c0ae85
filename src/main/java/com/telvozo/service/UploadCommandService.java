package com.telvozo.service;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a JSON command to another till or kiosk (ItemsIO, port 9095) and returns the JSON answer.
 */
public class UploadCommandService {

	/**
	 * Connecting gives up after 10 s, so an unreachable till fails fast, while a slow answer still
	 * gets a minute.
	 */
	private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
			.writeTimeout(1, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES).build();

	public String uploadCommand(String url, String json) throws IOException {
		RequestBody body = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));
		Request request = new Request.Builder().url(url).post(body).build();
		try (Response response = client.newCall(request).execute()) {
			// A non-2xx status throws with the URL rather than the body. The response is closed
			// after its body is read.
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code() + " : " + url);
			}
			return response.body().string();
		}
	}
}
