/*
 * Keeps http and https navigation inside the same WebView and hands other URL schemes to whichever
 * app handles them. After each page finishes, it asks the page to report its height through the
 * AndroidFunction bridge registered by MyWebView, and then notifies the optional listener.
 */
package online.drasavel.sdk.ui.views;

import kotlin.jvm.internal.Intrinsics;

import android.content.ActivityNotFoundException;
import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import online.drasavel.sdk.utils.AppFuncSDKKt;

public final class MyWebViewClient extends WebViewClient {

    private final MyWebView.EventLoadMyWebView listener;

    public MyWebViewClient(MyWebView.EventLoadMyWebView listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        if (!URLUtil.isNetworkUrl(url)) {
            // tel:, mailto: and app links go to the app that handles them; the WebView can't load them.
            try {
                // A missing handler app is only logged, and the link is still treated as handled.
                AppFuncSDKKt.navigateToUrl(view.getContext(), url);
            } catch (ActivityNotFoundException e) {
                Log.e("MyWebViewClient", "No app opens " + url);
            }
            return true;
        }
        // Loads the URL explicitly and returns true, so the navigation stays in this view instead
        // of opening in a browser.
        view.loadUrl(url);
        return true;
    }

    @RequiresApi(api = 21)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        // The request-based overload delegates to the string version, so both paths apply the same
        // rules.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        // This call only works in a view that registered the AndroidFunction bridge, such as
        // MyWebView; in any other WebView the script fails inside the page.
        view.loadUrl("javascript:AndroidFunction.resize(document.body.scrollHeight)");
        MyWebView.EventLoadMyWebView listener = this.listener;
        // The listener is optional, so a client built with null only triggers the resize.
        if (listener != null) {
            listener.onLoadFinish();
        }
    }
}
