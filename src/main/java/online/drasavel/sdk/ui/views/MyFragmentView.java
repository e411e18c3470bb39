package online.drasavel.sdk.ui.views;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import java.net.URLDecoder;

import online.drasavel.sdk.data.manager.SessionManagerSDK;
import online.drasavel.sdk.utils.AppFuncSDKKt;

public final class MyFragmentView {

    private final FragmentActivity activity;
    private final WebView webView;
    private final View layoutLoading;
    private final EventLoadMyFragment listener;

    public interface EventLoadMyFragment {

        void onLoadFragment(String uri);

        void onLoadFragmentError();

        void onFragmentSetupComplete();

        void onFragmentResult(boolean success, String data);
    }

    public MyFragmentView(FragmentActivity activity, WebView webView, View layoutLoading, EventLoadMyFragment listener) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(layoutLoading, "layoutLoading");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.activity = activity;
        this.webView = webView;
        this.layoutLoading = layoutLoading;
        this.listener = listener;
        initDefaultSettings();
        setupWebViewClient();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private final void initDefaultSettings() {
        WebView webView = this.webView;
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "getSettings(...)");
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
        // Cached copies are used even when expired, and the network is used only when nothing is
        // cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    private final void setupWebViewClient() {
        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                try {
                    listener.onFragmentSetupComplete();
                } catch (Exception e) {
                    Log.e("[SDK_LOG_ERROR]", "SetUpFragment: " + e.getMessage());
                    listener.onLoadFragmentError();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (url != null) {
                        if (SessionManagerSDK.Companion.getInstance().getSessionIsDebugAPI()) {
                            Log.d("[SDK_LOG_DEBUG]", "onFragmentLoading: " + url);
                        }
                        // Decoding happens before stripping, so percent-encoded text in the
                        // message becomes readable; the prefix checks below still use the raw url.
                        String decodedUrl = URLDecoder.decode(url, "UTF-8");
                        Intrinsics.checkNotNull(decodedUrl);
                        String resultData = StringsKt.replace(
                                StringsKt.replace(
                                        StringsKt.replace(decodedUrl, "cmn://close_error", "", false),
                                        "cmn://close_success", "", false),
                                "?m=", "", false);
                        if (StringsKt.startsWith(url, "cmn://close_error", false)) {
                            listener.onFragmentResult(false, resultData);
                        } else if (StringsKt.startsWith(url, "cmn://close_success", false)) {
                            listener.onFragmentResult(true, resultData);
                        } else {
                            // Other URLs are not loaded here; the listener receives them and
                            // decides what to do, for example by calling loadFragment.
                            listener.onLoadFragment(url);
                        }
                    } else {
                        // A null URL is reported as a load error.
                        listener.onLoadFragmentError();
                    }
                } catch (Exception e) {
                    Log.e("[SDK_LOG_ERROR]", "loadFragment1: " + e.getMessage());
                    // Nested so that a failing error callback is only logged and the method still
                    // returns true.
                    try {
                        listener.onLoadFragmentError();
                    } catch (Exception e2) {
                        Log.e("[SDK_LOG_ERROR]", "shouldOverrideUrlLoading(onLoadFragmentError): " + e2.getMessage());
                    }
                }
                // Always true, so the WebView never navigates on its own; every page change goes
                // through the listener.
                return true;
            }
        });
    }

    public final void loadFragment(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        try {
            if (StringsKt.startsWith(url, "https://", false)) {
                AppFuncSDKKt.loadFragment(this.webView, url);
            } else {
                FragmentActivity fragmentActivity = this.activity;
                if (fragmentActivity != null) {
                    AppFuncSDKKt.navigateToUrl(fragmentActivity, url);
                }
            }
        } catch (Exception e) {
            Log.e("[SDK_LOG_ERROR]", "loadFragment2: " + e.getMessage());
            this.listener.onLoadFragmentError();
        }
    }

    /**
     * Affects only the page currently loaded, and the script results are discarded. The first
     * script hides the first button whose text contains the given label, and the second hides the
     * element with class cancelBackTrans.
     */
    public final void hideButtonCopy() {
        this.webView.evaluateJavascript("(function() {    let buttons = document.getElementsByTagName('button');   for (let i = 0; i < buttons.length; i++) {       if (buttons[i].innerText.includes('Lưu mã QR')) {           buttons[i].style.display = 'none';           return 'Đã ẩn button';       }   }   return 'Không tìm thấy button';})();", null);
        this.webView.evaluateJavascript("    (function() {\n    let el = document.querySelector('.cancelBackTrans');\n    if (el) {\n        el.style.display = 'none';\n        return 'Đã ẩn nút Hủy giao dịch';\n    }\n    return 'Không tìm thấy nút Hủy giao dịch';\n})();", null);
        // INVISIBLE hides the overlay but keeps its space in the layout.
        this.layoutLoading.setVisibility(View.INVISIBLE);
    }
}
