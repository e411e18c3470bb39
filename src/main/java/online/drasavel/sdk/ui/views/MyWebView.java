/*
 * A WebView that sets its own height to fit the page content. The constructor enables JavaScript
 * and registers a bridge named "AndroidFunction". MyWebViewClient calls that bridge's resize after
 * each page finishes, and resize converts the reported CSS height to device pixels and sets it as
 * the layout height. setListener replaces the client so that load-finish callbacks reach the new
 * listener.
 */
package online.drasavel.sdk.ui.views;

import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class MyWebView extends WebView {

    /**
     * Always null while the constructors run, so the client installed by initDefaultSetting
     * carries no listener until setListener is called.
     */
    private EventLoadMyWebView listener;

    public interface EventLoadMyWebView {
        void onLoadFinish();
    }

    public MyWebView(Context context) {
        super(context);
        Intrinsics.checkNotNull(context);
        initDefaultSetting();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNull(context);
        initDefaultSetting();
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNull(context);
        initDefaultSetting();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private final void initDefaultSetting() {
        WebSettings settings = getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "getSettings(...)");

        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new MyWebViewClient(this.listener));

        requestFocus();

        settings.setLightTouchEnabled(true);
        settings.setGeolocationEnabled(true);

        setSoundEffectsEnabled(true);
        // Receives the page height reported by MyWebViewClient.onPageFinished.
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void resize(float height) {
                // The height is truncated before scaling: 812.7 becomes 812, which gives 2233 px
                // at density 2.75.
                int h = (int) height;
                final int heightPx = (int) (h * getResources().getDisplayMetrics().density);

                // The bridge calls in on its own thread: the layout is read and changed on the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        layoutParams.height = heightPx;
                        setLayoutParams(layoutParams);
                    }
                });
            }
        }, "AndroidFunction");
    }

    public static final class WebAppInterface {

        private final Callback callback;

        public interface Callback {
            void heightChange(float height);
        }

        public WebAppInterface(Callback callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            this.callback = callback;
        }

        @JavascriptInterface
        public final void resize(float height) {
            callback.heightChange(height);
        }
    }

    /**
     * Loads the URL and writes it to the log at error level.
     */
    public final void load(final String url) {
        Intrinsics.checkNotNull(url);

        loadUrl(url);
        Log.e("MyWebView", url);
    }

    public final void loadDataWithBaseUrl(String htmlData) {
        Intrinsics.checkNotNull(htmlData);

        // With an empty base URL and history URL, relative links in the HTML have no base to
        // resolve against.
        loadDataWithBaseURL("", htmlData, "text/html", "utf-8", "");
    }

    /**
     * Installs a new client on every call, which replaces any client set earlier, including one
     * set from outside.
     */
    public final void setListener(EventLoadMyWebView listener) {
        this.listener = listener;
        setWebViewClient(new MyWebViewClient(this.listener));
    }

}
