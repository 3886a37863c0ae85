package com.procaisse.okhttp;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a JSON body to the online-order host with the given HTTP method ("get", "post", "put",
 * "delete"); the caller reads and closes the response.
 */
public class OkHttpCommandeService {

	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Connecting gives up after 15 s, and each write or read may wait up to a minute.
	 */
	private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
			.writeTimeout(1, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES).build();

	public Response okHttpCommand(String method, String url, String json) throws IOException {
		// Any case is accepted: "post" becomes POST.
		String verb = method.toUpperCase();
		// OkHttp refuses a body on GET and requires one on POST and PUT. So GET sends none, and
		// the others send at least an empty JSON body.
		RequestBody body = verb.equals("GET") ? null : RequestBody.create(json == null ? "" : json, JSON);
		Request request = new Request.Builder().url(url).method(verb, body).build();
		return client.newCall(request).execute();
	}
}
