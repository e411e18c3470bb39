/*
 * Routes load start, finish and error events for a CMNWebView.EventLoadCMNWebView listener: each
 * static notify method passes the listener unchanged to the on method of the same event, where
 * that event's handling sits.
 */
package online.drasavel.sdk.ui.views;

public abstract class CMNWebViewNotifier {
    public static void notifyLoadStart(CMNWebView.EventLoadCMNWebView listener) {
        onLoadStart(listener);
    }
    public static void notifyLoadFinish(CMNWebView.EventLoadCMNWebView listener) {
        onLoadFinish(listener);
    }
    public static void notifyLoadError(CMNWebView.EventLoadCMNWebView listener) {
        onLoadError(listener);
    }
    public static void onLoadStart(CMNWebView.EventLoadCMNWebView listener) {

    }
    public static void onLoadFinish(CMNWebView.EventLoadCMNWebView listener) {

    }
    public static void onLoadError(CMNWebView.EventLoadCMNWebView listener) {

    }
}
