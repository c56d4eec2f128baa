/*
 * Sends each GET to one fixed config address with the given parameters. Each call uses a new
 * AsyncHttpClient, and the handler receives the answer asynchronously.
 */
package vn.lanvetra.englishforkid.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Requests to the config server.
 */
public class MKHttpClient {
	private static final String BASE_URL = "https://config-host.example/config";

	public static void get(RequestParams params, AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(BASE_URL, params, responseHandler);
	}
}
