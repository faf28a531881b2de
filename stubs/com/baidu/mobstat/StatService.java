package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Stand-in for Baidu's analytics SDK: logs its calls and sends nothing; the page keeps its WebChromeClient. */
public class StatService {
    public static void setAuthorizedState(Context context, boolean authorized) {
        Log.i("StatService", "setAuthorizedState " + authorized);
    }

    public static void start(Context context) {
        Log.i("StatService", "start");
    }

    public static void trackWebView(Context context, WebView webView, WebChromeClient webChromeClient) {
        Log.i("StatService", "trackWebView");
    }
}
