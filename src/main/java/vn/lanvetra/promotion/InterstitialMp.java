/*
 * Loads one promotional interstitial at a time and shows it on request. The constructor tags
 * requests with the host app's package name. request fetches the ad into the shared Data, whose
 * isLoaded flag gates showAd. showAd consumes the load and hands Data and the tag to
 * InterstitialAdActivity, so each load shows at most once and request must run again before the
 * next show.
 */
package vn.lanvetra.promotion;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialMp {

    private InterstitialMpListener listener;
    private Context context;
    private Data data;
    private boolean enableTesting = false;
    private String reference;

    public InterstitialMp(Context context) {
        this.context = context;
        data = new Data();
        reference = context.getApplicationContext().getPackageName();
    }

    public void request() {
        loadAd(null);
    }

    public void request(InterstitialMpListener listener) {
        loadAd(listener);
    }

    private void loadAd(final InterstitialMpListener listener) {
        Api.loadAd(reference, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A nonzero error_code reports onError and leaves isLoaded as it was.
                    int error_code = response.getInt("error_code");
                    if (error_code == 0) {
                        JSONObject dataObj = response.getJSONObject("data");
                        data.content = dataObj.getString("content");
                        data.packageName = dataObj.getString("package_name");
                        data.isLoaded = true;
                        // An ad for an app that is already installed is kept but marked not
                        // loaded; onLoaded still fires, so isLoaded, not the callback, tells
                        // whether showAd will act.
                        if (appInstalledOrNot(data.packageName))
                            data.isLoaded = false;
                        if (listener != null)
                            listener.onLoaded();
                    } else if (listener != null)
                        listener.onError();
                } catch (JSONException e) {
                    // Missing or mistyped fields clear the flag, so a half-filled Data never
                    // reaches showAd.
                    data.isLoaded = false;
                    if (listener != null)
                        listener.onError();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Transport or HTTP failures call onFailure, not onError, and leave isLoaded
                // unchanged.
                if (listener != null)
                    listener.onFailure();
            }
        });
    }

    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            // getPackageInfo throws NameNotFoundException when no such package is installed, which
            // is the only signal used here.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }

    public boolean isLoaded() {
        return data.isLoaded;
    }

    public void showAd() {
        if (data.isLoaded) {
            // Clearing the flag before starting the screen makes each successful load show once.
            data.isLoaded = false;
            Intent intent = new Intent(context, InterstitialAdActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("reference", reference);
            context.startActivity(intent);
        }
    }

    public void setTesting() {
        // Changes the static suffix for every later request in the process, not only this
        // instance's.
        Constant.TEST = "/test.php";
        enableTesting = true;
    }
}
