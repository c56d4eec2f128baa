/*
 * Checks the promotion interstitial against TestServer. It covers loading an offer for this app,
 * the cases that load nothing, showing the offer, recording its impression and click, and
 * switching to the test endpoint. Every case makes a fresh InterstitialMp through request, which
 * waits for the first listener callback, so heard holds what one request reported.
 */
package vn.lanvetra.promotion;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.lanvetra.TestServer.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.lanvetra.TestServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialMpTest {
    /**
     * Callback names in order of arrival; each request clears them.
     */
    private final List<String> heard = new ArrayList<>();
    private TestServer server;
    private Activity caller;

    @Before
    public void start() throws Exception {
        server = new TestServer();
        server.answers.put("loadad", "{'error_code':0,'data':{'content':'<p>Play</p>','package_name':'com.example.game'}}");
        server.answers.put("impression", "{'error_code':0,'data':{'id':7}}");
        caller = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void stop() {
        server.close();
        // Constant.TEST is static, so it is emptied after each test to keep one test's value out
        // of the next.
        Constant.TEST = "";
    }

    private InterstitialMp request() throws Exception {
        heard.clear();
        InterstitialMp ad = new InterstitialMp(caller);
        ad.request(new InterstitialMpListener() {
            public void onFailure() { heard.add("failure"); }
            public void onLoaded() { heard.add("loaded"); }
            public void onError() { heard.add("error"); }
        });
        // Waits for any callback, not a particular one; the caller then checks which one arrived.
        assertTrue(waitFor(30000, () -> !heard.isEmpty()));
        return ad;
    }

    @Test
    public void requestLoadsAPromotionForThisApp() throws Exception {
        assertTrue(request().isLoaded());
        assertEquals(asList("loaded"), heard);
        assertTrue(server.last("loadad").startsWith("/promotion?") && server.last("loadad").contains("reference=vn.lanvetra.englishkid"));
    }

    /**
     * An offer for an app that is already installed is not loaded. An answer without content or
     * package gives error, and so does a nonzero error_code. No server at all gives failure
     * instead.
     */
    @Test
    public void installedAppBadAnswerAndNoServerLoadNothing() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        shadowOf(caller.getPackageManager()).installPackage(installed);
        assertFalse(request().isLoaded());
        server.answers.put("loadad", "{'error_code':0,'data':{}}");
        assertFalse(request().isLoaded());
        assertEquals(asList("error"), heard);
        server.answers.put("loadad", "{'error_code':1}");
        request();
        assertEquals(asList("error"), heard);
        server.close();
        request();
        assertEquals(asList("failure"), heard);
    }

    @Test
    public void shownPromotionRecordsItsImpressionAndClickOpensTheMarket() throws Exception {
        // showAd starts an activity from the caller. That intent is replayed into a real
        // InterstitialAdActivity so its WebView and controls can be used.
        request().showAd();
        Intent shown = shadowOf(caller).getNextStartedActivity();
        InterstitialAdActivity page = Robolectric.buildActivity(InterstitialAdActivity.class, shown).setup().get();
        WebView web = page.findViewById(R.id.webview_ad);
        assertEquals("<p>Play</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(waitFor(30000, () -> server.last("impression") != null));
        // The impression request must go out once the page is shown. The extra second lets its
        // answer, with id 7, be handled before the click.
        waitFor(1000, () -> false);
        ((WebAppInterface) shadowOf(web).getJavascriptInterface("AndroidAD")).clickOnAd();
        // The click must open the market for the promoted package, finish the page, and send an
        // event with the impression's id.
        assertEquals("market://details?id=com.example.game", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(page.isFinishing());
        assertTrue(waitFor(30000, () -> server.last("event") != null));
        assertTrue(server.last("event").contains("id=7"));

        // A second page built from the same intent tests the close control, the first child of the
        // WebView's parent.
        InterstitialAdActivity closed = Robolectric.buildActivity(InterstitialAdActivity.class, shown).setup().get();
        ((ViewGroup) closed.findViewById(R.id.webview_ad).getParent()).getChildAt(0).performClick();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void setTestingSendsLaterRequestsToTheTestEndpoint() throws Exception {
        // setTesting on one instance changes where a later, separate InterstitialMp sends loadad.
        new InterstitialMp(caller).setTesting();
        request();
        assertTrue(server.last("loadad").startsWith("/promotion/test.php?"));
    }
}
