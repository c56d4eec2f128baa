/*
 * Each call builds a fresh RequestParams from a task name and its values, then hands it to
 * ClientRequest.get. loadAd and startImpression pass on the caller's handler. updateEvent passes a
 * bare JsonHttpResponseHandler, so nothing acts on its answer. The id it sends is the one returned
 * by the impression answer, such as 7.
 */
package vn.lanvetra.promotion;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class Api {

    public static void loadAd(String reference, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("task", "loadad");
        params.put("reference", reference);
        ClientRequest.get(params, handler);
    }

    public static void startImpression(String packageName, String reference, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("task", "impression");
        params.put("package_name", packageName);
        params.put("reference", reference);
        ClientRequest.get(params, handler);
    }

    public static void updateEvent(int id) {
        RequestParams params = new RequestParams();
        params.put("task", "event");
        params.put("id", id);
        ClientRequest.get(params, new JsonHttpResponseHandler());
    }
}
