/*
 * Wraps WebView so that one listener hears page start, page finish and load errors, and receives
 * every url the page tries to navigate to. Every constructor turns on JavaScript and DOM storage
 * before any content loads. shouldOverrideUrlLoading always returns true, so link navigations
 * never load in this view. Only content loaded from code, through loadUrl or loadDataWithBaseURL,
 * shows here.
 */
package online.drasavel.sdk.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for banners and event pages. It loads no link by itself: every navigation goes to the
 * listener, which decides where the link opens.
 */
public final class CMNWebView extends WebView {

    /**
     * Null until setListener runs; every callback checks for null, so events that come before then
     * are dropped.
     */
    private EventLoadCMNWebView listener;

    public interface EventLoadCMNWebView {
        default void onLoadError() {
        }

        default void onLoadFinish() {
        }

        default void onPageStarted() {
        }

        /**
         * The only required method: the view never follows the url itself, so the listener must
         * open it somewhere if anything is to happen.
         */
        void shouldOverrideUrlLoading(String url);
    }

    public CMNWebView(Context context) {
        super(context);
        initDefaultSetting();
    }

    public CMNWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaultSetting();
    }

    public CMNWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaultSetting();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initDefaultSetting() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (listener != null) listener.onPageStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) listener.onLoadFinish();
            }

            // The newer overload calls this one for main-frame errors only.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) listener.onLoadError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (listener != null) listener.shouldOverrideUrlLoading(url);
                // Returning true cancels the load even when no listener is set, so tapping a link
                // then does nothing.
                return true;
            }
        });
    }

    public EventLoadCMNWebView getListener() {
        return listener;
    }

    public void setListener(EventLoadCMNWebView listener) {
        this.listener = listener;
    }

    /**
     * Renders an HTML string as UTF-8 text/html; links inside it still reach the listener through
     * shouldOverrideUrlLoading.
     */
    public void loadDataWithBaseURL(String htmlData) {
        loadDataWithBaseURL("", htmlData, "text/html", "utf-8", "");
    }
}
