/*
 * Shows a loaded ad's HTML in a web view and reports an impression as soon as the screen opens. A
 * click on the page comes back through the AndroidAD JavaScript bridge. The bridge records the
 * event under the impression id, opens the advertised app's store page and closes the screen. The
 * close button only finishes the screen.
 */
package vn.lanvetra.promotion;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialAdActivity extends AppCompatActivity {

    private WebView webview_ad;
    private Data data;
    private String reference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adview);
        getSupportActionBar().hide();
        Bundle bundle = getIntent().getExtras();
        // Both extras are put by InterstitialMp.showAd, and starting this screen without them
        // makes these lookups fail.
        data = (Data) bundle.getSerializable("data");
        reference = bundle.getString("reference");
        JSInterface jsInterface = new JSInterface() {
            @Override
            public void callback() {
                // data.id stays 0 until the impression response stores the server's id, so a click
                // before that reports 0.
                Api.updateEvent(data.id);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=" + data.packageName));
                startActivity(i);
                finish();
            }
        };
        webview_ad = findViewById(R.id.webview_ad);
        WebSettings webSettings = webview_ad.getSettings();
        webview_ad.setWebChromeClient(new WebChromeClient());
        // JavaScript must be enabled for the page to reach the AndroidAD bridge registered below.
        webSettings.setJavaScriptEnabled(true);
        webview_ad.addJavascriptInterface(new WebAppInterface(this, jsInterface), "AndroidAD");
        // The ad markup comes inline from the load response rather than from a URL.
        webview_ad.loadDataWithBaseURL(null, data.content, "text/html", "UTF-8", null);
        impression();
    }

    private void impression() {
        Api.startImpression(data.packageName, reference, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Only error_code 0 carries an id; other codes or malformed JSON leave data.id
                    // untouched.
                    int error_code = response.getInt("error_code");
                    if (error_code == 0) {
                        JSONObject dataObj = response.getJSONObject("data");
                        data.id = dataObj.getInt("id");
                    }
                } catch (JSONException e) {
                    //Do nothing
                }
            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler; closing records no event.
     */
    public void onCloseAd(View view) {
        finish();
    }
}
