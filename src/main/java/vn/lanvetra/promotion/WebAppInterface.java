/*
 * Bridges page JavaScript to Java: registered as AndroidAD, it runs the supplied callback when a
 * script calls clickOnAd.
 */
package vn.lanvetra.promotion;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class WebAppInterface {
    private Context mContext;
    private JSInterface ji;
    WebAppInterface(Context c, JSInterface ji) {
        mContext = c;
        this.ji = ji;
    }

    @JavascriptInterface
    public void clickOnAd() {
        ji.callback();
    }
}
