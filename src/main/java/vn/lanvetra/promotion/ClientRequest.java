/*
 * Sends a GET request through a new async client to the base URL plus whatever path suffix is
 * current.
 */
package vn.lanvetra.promotion;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ClientRequest {

    public static void get(RequestParams params, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Constant.BASE_URL+Constant.TEST, params, responseHandler);
    }
}
