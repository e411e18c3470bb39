/*
 * Fragment that shows an event tab in a web view and routes the links tapped inside it. init reads
 * the tab URL and browser mode from the arguments set by newInstance, then loads the URL merged
 * with the user's access token. initWebView installs a listener whose URL callback repairs the
 * scheme and hands the link to onClickOnWebView. That method sends each link to the event detail
 * screen, to this web view, or to an outside browser, depending on the mode and on how
 * WebViewManager classifies the link.
 */
package online.drasavel.sdk.ui.main.fragment;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import kotlin.text.StringsKt;

import online.drasavel.sdk.data.manager.WebViewManager;
import online.drasavel.sdk.data.model.UserModel;
import online.drasavel.sdk.databinding.FragmentTabEventSdkBinding;
import online.drasavel.sdk.ui.base.BaseFragmentSDK;
import online.drasavel.sdk.ui.views.CMNWebView;
import online.drasavel.sdk.ui.views.CMNWebViewNotifier;
import online.drasavel.sdk.utils.AppFuncSDKKt;

public final class TabEventSDKFragment extends BaseFragmentSDK< FragmentTabEventSdkBinding > {
    /**
     * Browser mode read from the arguments and compared with browserDefault, browserPrivate and
     * browserPublic to choose where links open.
     */
    private String setBrowser = "0";
    private String urlTab = "";
    private String browserDefault = "0";
    private String browserPrivate = "1";
    private String browserPublic = "2";

    @Override
    public void initValue(View view, Bundle savedInstanceState) {
        // init runs before initWebView, so the first page load starts before the link listener is
        // set.
        init();
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        getBinding().webView.setBackgroundColor(Color.TRANSPARENT);
        getBinding().webView.setListener(new CMNWebView.EventLoadCMNWebView() {
            @Override
            public void onLoadError() {
                CMNWebViewNotifier.onLoadError(this);
            }

            @Override
            public void onPageStarted() {
                CMNWebViewNotifier.onLoadStart(this);
            }

            @Override
            public void onLoadFinish() {
            }

            @Override
            public void shouldOverrideUrlLoading(String url) {
                if (url != null) {
                    try {
                        // Repair links that lost the colon after the scheme
                        String finalUrl = StringsKt.replace(url, "https//", "https://", false);
                        onClickOnWebView(finalUrl);
                    } catch (Exception e) {
                        Log.e("[SDK_LOG_ERROR]", e.getMessage() + " at url: " + url);
                    }
                }
            }
        });
    }

    private void onClickOnWebView(String url) {
        try {
            AppFuncSDKKt.logMsg("(TabEvent setBrowser= " + setBrowser + ") original url: " + url);
            // Nothing happens unless there is both a context and a user, since the merged URL
            // needs the access token.
            UserModel user = getMainSDKActivity().getUserManager().getUser();
            Context context = getContext();

            if (context != null && user != null) {
                WebViewManager manager = WebViewManager.INSTANCE;
                String mergedUrl = manager.getMergedUrl(context, url, user.getAccessToken());
                AppFuncSDKKt.logMsg("(TabEvent) mergedUrl: " + mergedUrl);

                // Special links skip the token merge and open in the browser after cleanUrl.
                if (!manager.isSpecialLink(url)) {
                    // Mode "0" opens non-public links in event detail and mode "1" loads them in
                    // this web view. Public links, and every other mode including "2", go to the
                    // browser with the merged URL.
                    if (Intrinsics.areEqual(setBrowser, browserDefault) && !manager.isPublicLink(url)) {
                        openLinkInEventDetail(mergedUrl);
                    } else if (Intrinsics.areEqual(setBrowser, browserPrivate) && !manager.isPublicLink(url)) {
                        openLinkInApp(mergedUrl);
                    } else {
                        openLinkInBrowser(mergedUrl);
                    }
                } else {
                    openLinkInBrowser(manager.cleanUrl(url));
                }
            }
        } catch (Exception e) {
            Log.e("[SDK_LOG_ERROR]", "onClickOnWebView: " + e.getMessage());
        }
    }

    private void openLinkInApp(String url) {
        try {
            getBinding().webView.loadUrl(url);
        } catch (Exception e) {
            Log.e("[SDK_LOG_ERROR]", "openLinkInApp: " + e.getMessage());
        }
    }

    private void openLinkInBrowser(String url) {
        WebViewManager manager = WebViewManager.INSTANCE;
        // Tel links pass through cleanTelUrl first; other links go through unchanged.
        String mergedUrl = manager.isTelURL(url) ? manager.cleanTelUrl(url) : url;
        AppFuncSDKKt.navigateToUrl(this, mergedUrl);
    }

    private void openLinkInEventDetail(String url) {
        // The analytics event is recorded before navigation.
        getMainSDKActivity().getAnalyticsAppManager().setEventClickEventDetail();
        getMainSDKActivity().navigateToWebView("EVENT_DETAIL", url);
    }


    public final void init() {
        Bundle arg = getArguments();
        // Missing arguments go through checkNull, so an absent Bundle does not throw here.
        urlTab = AppFuncSDKKt.checkNull(arg != null ? arg.getString("keyUrl") : null);
        setBrowser = AppFuncSDKKt.checkNull(arg != null ? arg.getString("keySetBrowser") : null);

        UserModel user = getMainSDKActivity().getUserManager().getUser();
        Context context = getContext();

        if (context != null && user != null) {
            getBinding().webView.loadUrl(
                    WebViewManager.INSTANCE.getMergedUrl(context, urlTab, user.getAccessToken())
            );
        }
    }

    @Override
    public Function3 getBindingInflater() {
        // Returns the shared FragmentBindingInflater singleton rather than a new function object
        // for each fragment.
        return FragmentBindingInflater.instance;
    }

    public static final class Companion {
        /**
         * Takes a DefaultConstructorMarker only so the static field below can reach the private
         * constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public TabEventSDKFragment newInstance(String link, String setBrowser) {
            Intrinsics.checkNotNullParameter(link, "link");
            Intrinsics.checkNotNullParameter(setBrowser, "setBrowser");
            Bundle args = new Bundle();
            TabEventSDKFragment fragment = new TabEventSDKFragment();
            args.putString("keyUrl", link);
            args.putString("keySetBrowser", setBrowser);
            fragment.setArguments(args);
            return fragment;
        }

        private Companion() {
        }
    }

    public static final TabEventSDKFragment.Companion Companion = new TabEventSDKFragment.Companion(null);

    /**
     * Static shortcut to Companion.newInstance. link and setBrowser must be non-null, and they
     * become the keyUrl and keySetBrowser arguments that init reads.
     */
    public static TabEventSDKFragment newInstance(String link, String setBrowser) {
        return Companion.newInstance(link, setBrowser);
    }

}
