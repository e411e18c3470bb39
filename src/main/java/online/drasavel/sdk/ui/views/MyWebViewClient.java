package online.drasavel.sdk.ui.views;

import kotlin.jvm.internal.Intrinsics;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

public final class MyWebViewClient extends WebViewClient {

    private final MyWebView.EventLoadMyWebView listener;

    public MyWebViewClient(MyWebView.EventLoadMyWebView eventLoadMyWebView) {
        this.listener = eventLoadMyWebView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        view.loadUrl(url);
        return true;
    }

    @RequiresApi(api = 21)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        view.loadUrl(request.getUrl().toString());
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        view.loadUrl("javascript:AndroidFunction.resize(document.body.scrollHeight)");
        MyWebView.EventLoadMyWebView eventLoadMyWebView = this.listener;
        if (eventLoadMyWebView != null) {
            eventLoadMyWebView.onLoadFinish();
        }
    }
}
