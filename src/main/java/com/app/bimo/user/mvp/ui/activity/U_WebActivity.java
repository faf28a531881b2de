/*
 * Hosts an in-app WebView page reached through ARouter, with the address injected into url from
 * the "url" extra. onCreate resolves the address: the alias "user" becomes the protocol page, and
 * the help page first fetches a sign from the server and appends it as a query parameter. initData
 * then loads the address and installs the clients. These keep navigation inside the view, copy the
 * page title into the header and open an image picker for file inputs. The picker's result comes
 * back through onActivityResult, which hands it to whichever stored file callback is pending and
 * then clears it.
 */
package com.app.bimo.user.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.bimo.base.util.DataUtil;
import com.app.bimo.base.util.ToastUtils;
import com.app.bimo.networklib.RetrofitServiceManager;
import com.app.bimo.networklib.RxObservableUtil;
import com.app.bimo.user.BuildConfig;
import com.app.bimo.user.R;
import com.app.bimo.user.mvp.model.api.service.UserService;
import com.app.bimo.user.mvp.model.entiy.OtherResult;
import com.baidu.mobstat.StatService;

import io.reactivex.observers.DefaultObserver;

@Route(path = "/user/WebViewActivity")
public class U_WebActivity extends AppCompatActivity {
    private WebView webView;
    private TextView mtitle;
    private WebSettings settings;
    /**
     * Pending callbacks stored when the page asks for a file. A non-null one is answered on an OK
     * or cancel result and cleared after use.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * Filled by ARouter.inject from the extra with this key, and must be non-null before onCreate
     * compares it.
     */
    @Autowired(name = "url")
    String url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 注意：其他页面(Activity)也要写，切记!!!
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_web);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
        // Lets callers pass the short name "user" instead of the full protocol address.
        if (url.equals("user")) {
            url = "https://h5.sample-reader.example/protocol";
        }
        webView = findViewById(R.id.webView);
        mtitle = findViewById(R.id.title);
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);// 设置是否启用了DOM的存储API
        settings.setAllowFileAccess(true);// 设置是否可以访问Android文件系统
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true); //是否使用缓存
        // Exposes a JS instance to page scripts under the global name jsBridge.
        webView.addJavascriptInterface(new JS(), "jsBridge");
        // Only the help page waits on the network. For a sign of abc, the loaded address becomes
        // the help URL plus "?s=abc". A null result or an empty sign returns before initData, so
        // nothing is loaded.
        if (url.equals("https://h5.sample-reader.example/help")) {
            RxObservableUtil.compose(RetrofitServiceManager.getInstance()
                    .createRetrofit(BuildConfig.APPLICATION_ID, UserService.class)
                    .getSignWeb())
                    .subscribe(new DefaultObserver<OtherResult>() {
                        @Override
                        public void onNext(OtherResult otherResult) {
                            if (otherResult == null) return;
                            String sign = otherResult.getSign();
                            if (DataUtil.isEmpty(sign)) return;
                            if (!DataUtil.isEmpty(url)) {
                                url = url + "?s=" + sign;
                            }
                            initData();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure only a toast is shown and initData is never called, so
                            // the page stays blank.
                            ToastUtils.showToast(getApplication(), "网络异常请重试");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            initData();
        }
    }

    private void initData() {
        // Returns before any client is installed when the address is empty, so title and file
        // handling stay off as well.
        if (DataUtil.isEmpty(url)) return;
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            //防止加载网页时调起系统浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Below Android O the link is loaded into this same view and consumed. From O on,
                // returning false lets the WebView load it itself, so the link stays in the
                // WebView.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view.loadUrl(url);
                    return true;
                } else {
                    return false;
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                String title = webView.getTitle();
                if (!DataUtil.isEmpty(title)) {
                    mtitle.setText(title);
                }
            }
        });
        WebChromeClient webChromeClient = new WebChromeClient() {

            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // Returning true means the page waits until onActivityResult delivers a value into
                // this callback.
                uploadFiles = filePathCallback;
                openFileChooseProcess();
                return true;
            }

            // Has no @Override, and stores the single-Uri callback that onActivityResult answers
            // with one Uri.
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
                U_WebActivity.this.uploadFile = uploadFile;
                openFileChooseProcess();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null) {
                    mtitle.setText(title);
                }
            }

        };
        webView.setWebChromeClient(webChromeClient);
        // Passes the view and its chrome client to Baidu mobile statistics for page tracking.
        StatService.trackWebView(this, webView, webChromeClient);
    }

    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // Request code 0 is the case onActivityResult matches to deliver the picked image.
        startActivityForResult(Intent.createChooser(i, "选择图片"), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from going back or destroying the view is swallowed, so teardown still
        // finishes.
        try {
            if (webView.canGoBack()) {
                webView.goBack();
            }
            webView.destroy();
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image's URI goes to whichever callback is pending. If data is null, the
        // single-Uri callback gets null and the array callback gets an array holding null. Result
        // codes other than OK and CANCELED leave the callbacks pending.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (uploadFile != null) {
                        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                        uploadFile.onReceiveValue(result);
                        uploadFile = null;
                    }

                    if (uploadFiles != null) {
                        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                        uploadFiles.onReceiveValue(new Uri[]{result});
                        uploadFiles = null;
                    }
                    break;
                default:
            }
        } else if (resultCode == RESULT_CANCELED) {
            // On cancel the page still gets an answer, null or an empty array, so its file input
            // can be used again.
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }

            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(new Uri[0]);
                uploadFiles = null;
            }
        }
    }

    class JS {
        @JavascriptInterface
        public void callHandler(final String data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(getApplication(), "网络异常请重试");
                }
            });
        }
    }
}
