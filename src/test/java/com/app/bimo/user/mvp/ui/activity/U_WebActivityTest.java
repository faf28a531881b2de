/*
 * Tests U_WebActivity, which is opened with a url extra. It covers the privacy link in
 * StartActivity's dialog, the user protocol page with its title and close button, the help page
 * that first gets a sign from the local API, the image chooser behind file requests and the
 * jsBridge interface. ShadowWebView records the URLs the page loads and the clients and interfaces
 * it installs.
 */
package com.app.bimo.user.mvp.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.bimo.AppTestCase;
import com.app.bimo.ui.StartActivity;
import com.app.bimo.user.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class U_WebActivityTest extends AppTestCase {
    private static final String HELP = "https://h5.sample-reader.example/help";

    private U_WebActivity open(String url) {
        // The extra can be a short key such as user or a full address; the tests expect user to
        // load the protocol page and the help address to load with a sign added.
        return start(U_WebActivity.class, new Intent(app, U_WebActivity.class).putExtra("url", url));
    }

    private static ShadowWebView web(U_WebActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    @Test
    public void privacyLinkInTheDialogOpensTheWebPage() {
        // The span over characters 12 to 18 of the dialog text is the link the test expects to
        // start U_WebActivity, which is then launched from the recorded intent to check the
        // privacy address it loads.
        TextView content = (TextView) dialogView(start(StartActivity.class, null), com.app.bimo.R.id.tv_content);
        ((Spanned) content.getText()).getSpans(12, 18, ClickableSpan.class)[0].onClick(content);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(U_WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://h5.sample-reader.example/privacy", web(start(U_WebActivity.class, intent)).getLastLoadedUrl());
    }

    @Test
    public void userPageLoadsTheProtocolWithItsTitleAndCloses() {
        U_WebActivity activity = open("user");
        assertEquals("https://h5.sample-reader.example/protocol", web(activity).getLastLoadedUrl());
        // onReceivedTitle is called directly, as WebView would call it, to check that the title
        // view follows the page's title.
        web(activity).getWebChromeClient().onReceivedTitle(activity.findViewById(R.id.webView), "用户协议");
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpPageLoadsWithTheSignFromTheApi() throws Exception {
        // The sign comes from the API on another thread, so the loaded URL is polled until it
        // appears.
        String url = waitFor(web(open(HELP))::getLastLoadedUrl);
        // A sign is 32 hex digits, two longs at 16 digits each, so the URL must be the help
        // address plus ?s= and that sign; the dots are escaped so that they match only themselves,
        // and the URL is the failure message.
        assertTrue(url, url.matches(HELP.replace(".", "\\.") + "\\?s=[0-9a-f]{32}"));
    }

    @Test
    public void helpPageLoadsNothingWhenTheApiFails() throws Exception {
        server.stop();
        // The sign request fails and the page loads nothing, so waitFor gives up after about five
        // seconds and returns null.
        assertNull(waitFor(web(open(HELP))::getLastLoadedUrl));
    }

    @Test
    public void fileRequestOpensTheImageChooserAndHandsBackThePick() {
        U_WebActivity activity = open("user");
        WebView webView = activity.findViewById(R.id.webView);
        WebChromeClient client = web(activity).getWebChromeClient();
        // A one-element array lets the lambda store what the callback receives.
        Uri[][] answer = new Uri[1][];
        client.onShowFileChooser(webView, uris -> answer[0] = uris, null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The chooser intent carries the actual pick request in EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri image = Uri.parse("content://media/external/images/1");
        // receiveResult hands the activity the chooser's result as if the user had picked the
        // image.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, answer[0]);

        // A second request after the first was answered must still reach its callback, and a
        // cancel is expected to give an empty array rather than null.
        client.onShowFileChooser(webView, uris -> answer[0] = uris, null);
        shadowOf(activity).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(0, answer[0].length);
    }

    @Test
    public void jsBridgeCallShowsTheNetworkToast() {
        // The interface is called directly with an empty JSON object; idling the main looper runs
        // what it queued before the toast text is read.
        U_WebActivity activity = open("user");
        ((U_WebActivity.JS) web(activity).getJavascriptInterface("jsBridge")).callHandler("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络异常请重试", ShadowToast.getTextOfLatestToast());
    }
}
