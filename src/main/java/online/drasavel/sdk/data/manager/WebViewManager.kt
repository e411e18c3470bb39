package online.drasavel.sdk.data.manager

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Build
import android.webkit.CookieManager
import android.webkit.WebView
import online.drasavel.sdk.R
import online.drasavel.sdk.data.model.ConfigModel
import online.drasavel.sdk.data.model.UserModel
import online.drasavel.sdk.ui.SDKManager
import online.drasavel.sdk.utils.getLocalIpAddress
import online.drasavel.sdk.utils.getMyDeviceId

/**
 * Quản lý WebView: kiểm tra khởi tạo, trộn query param chuẩn cho mọi URL, xử lý link
 * đặc biệt (tel/mailto/fb/zalo) và kiểm tra banner cấu hình.
 */
object WebViewManager {

    /**
     * Callback thông báo kết quả khởi tạo WebView ban đầu: sẵn sàng hoặc lỗi kèm thông điệp.
     *
     */
    interface WebViewCallBack {
        /** WebView trên thiết bị đã khởi tạo và chạy ổn */
        fun onWebViewReady()

        /** Thiết bị không có WebView khả dụng, truyền kèm thông điệp lỗi để người dùng biết */
        fun onWebViewError(message: String)
    }

    /**
     * Kiểm tra xem WebView trên thiết bị có khởi tạo được hay không:
     * ưu tiên WebView package hệ thống (API 26+), sau đó dò lần lượt các package Google,
     * AOSP và Chrome, cuối cùng thử khởi tạo CookieManager như một dấu hiệu cuối.
     *
     * @param context Context dùng để truy cập PackageManager
     */
    @SuppressLint("WebViewApiAvailability")
    private fun isSystemWebViewReady(context: Context): Boolean {
        // getCurrentWebViewPackage exists only on API 26+; a null result falls through to the
        // package scan rather than failing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val pkg = WebView.getCurrentWebViewPackage()
            if (pkg != null) return true
        }

        val packageManager = context.packageManager
        val webViewPackages = listOf(
            "com.google.android.webview",
            "com.android.webview",
            "com.android.chrome"
        )

        for (packageName in webViewPackages) {
            try {
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                // A missing package throws NameNotFoundException, and a null applicationInfo makes
                // !! throw; both are caught below, so the loop moves on to the next package.
                if (packageInfo.applicationInfo!!.enabled) {
                    return true
                }
            } catch (e: Exception) {
                // Tiếp tục kiểm tra package tiếp theo
            }
        }

        // Last resort: getInstance throws when no WebView provider can be loaded, so any exception
        // here means WebView is unavailable.
        return try {
            CookieManager.getInstance()
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Kiểm tra WebView sẵn sàng rồi gọi đúng callback tương ứng (ready/error).
     *
     * @param context Context dùng cho việc kiểm tra WebView
     * @param callBack Callback nhận kết quả khởi tạo
     */
    fun validateWebView(context: Context, callBack: WebViewCallBack) {
        // The callback runs synchronously on the caller's thread, and exactly one of its two
        // methods is called.
        if (isSystemWebViewReady(context)) {
            callBack.onWebViewReady()
        } else {
            callBack.onWebViewError(context.getString(R.string.web_view_error))
        }
    }

    /**
     * Nối thêm các query param chuẩn (DeviceID, ClientOS, AppKey, phiên bản game/SDK, BundleId,
     * CPCode, ClientIP, AccessToken...) vào URL gốc và trả về URL cuối đã gắn đủ thông tin định danh.
     *
     * @param context Context dùng để lấy device id và app key
     * @param url URL gốc (có thể còn prefix nội bộ)
     * @param accessToken Access token hiện tại (mặc định rỗng)
     */
    fun getMergedUrl(context: Context, url: String, accessToken: String = ""): String {
        val deviceId = context.getMyDeviceId()

        // The internal prefixes must be stripped before parsing, otherwise Uri would read
        // publiccmn or privatecmn as the scheme.
        val cleanedUrl = cleanUrl(url)
        val appKey = context.getString(R.string.APP_KEY)
        val versionCodeGame = SDKManager.versionCodeGame
        val versionNameGame = SDKManager.versionNameGame
        val versionSDKCode = SDKManager.versionCodeSDK
        val versionSDKName = SDKManager.versionNameSDK
        val bundleId = SDKManager.packageNameGame
        val cpCode = SessionManagerSDK.getInstance().getSessionDataCPCode()
        val clientIP = getLocalIpAddress()
        // appendQueryParameter encodes each value and adds it after any existing query without
        // replacing keys, so a URL that already has DeviceID ends up with two. An empty
        // accessToken is still sent as "AccessToken=".
        return Uri.parse(cleanedUrl).buildUpon().apply {
            appendQueryParameter("DeviceID", deviceId)
            appendQueryParameter("ClientOS", "android")
            appendQueryParameter("AppKey", appKey)
            appendQueryParameter("VersionCode", versionCodeGame)
            appendQueryParameter("VersionName", versionNameGame)
            appendQueryParameter("VersionSDKCode", versionSDKCode)
            appendQueryParameter("VersionSDKName", versionSDKName)
            appendQueryParameter("BundleId", bundleId)
            appendQueryParameter("CPCode", cpCode)
            appendQueryParameter("ClientIP", clientIP)
            appendQueryParameter("AccessToken", accessToken)
        }.build().toString()
    }

    /**
     * Quyết định có hiển thị banner dựa vào [dataWeb] hay [linkWeb] của user
     * có khác null/rỗng hay không.
     *
     * @param userData Dữ liệu user
     * @return true nếu thỏa một trong hai điều kiện
     */
    fun needShowBanner(userData: UserModel?): Boolean {
        val dataWeb = userData?.dataWeb
        val linkWeb = userData?.linkWeb
        // Null and empty both count as absent, but a blank string such as " " counts as present.
        val condition1 = dataWeb != null && dataWeb.isNotEmpty()
        val condition2 = linkWeb != null && linkWeb.isNotEmpty()
        return condition1 || condition2
    }

    /**
     * Tương đương [needShowBanner] cho model [ConfigModel].
     */
    fun needShowBanner(config: ConfigModel?): Boolean {
        val dataWeb = config?.dataWeb
        val linkWeb = config?.linkWeb
        val condition1 = dataWeb != null && dataWeb.isNotEmpty()
        val condition2 = linkWeb != null && linkWeb.isNotEmpty()
        return condition1 || condition2
    }

    /**
     * Bỏ các tiền tố giao thức nội bộ (publiccmn://, privatecmn://) khỏi URL.
     */
    fun cleanUrl(url: String): String {
        var cleanedUrl = url
        if (isPublicLink(cleanedUrl))
            cleanedUrl = cleanedUrl.removePrefix("publiccmn://")
        if (isPrivateLink(cleanedUrl)) {
            cleanedUrl = cleanedUrl.removePrefix("privatecmn://")
        }
        return cleanedUrl
    }

    /**
     * Xóa mọi chuỗi "//" trong link dạng tel: (ví dụ tel://0909... → tel:0909...).
     */
    fun cleanTelUrl(url: String): String {
        return url.replace("//", "")
    }

    /** @return true nếu URL dùng giao thức công khai "publiccmn://". */
    fun isPublicLink(url: String): Boolean {
        return url.startsWith("publiccmn://")
    }

    /** @return true nếu URL dùng giao thức riêng tư "privatecmn://". */
    fun isPrivateLink(url: String): Boolean {
        return url.startsWith("privatecmn://")
    }

    /** @return true nếu URL là link gọi điện ("tel:"). */
    fun isTelURL(url: String): Boolean {
        return url.startsWith("tel:")
    }

    /** @return true nếu URL là link email ("mailto:"). */
    fun isEmailURL(url: String): Boolean {
        return url.startsWith("mailto:")
    }

    /** @return true nếu URL là link Facebook (facebook.com). */
    fun isFb(url: String): Boolean {
        return url.startsWith("https://www.facebook.com/")
    }

    /** @return true nếu URL là link Zalo (zalo.me). */
    fun isZl(url: String): Boolean {
        return url.startsWith("https://zalo.me")
    }

    /**
     * Kiểm tra URL có thuộc các loại link "đặc biệt" (tel/email/fb/zalo) hay không.
     */
    fun isSpecialLink(url: String): Boolean {

        val isTel = isTelURL(url)
        val isEmail = isEmailURL(url)
        val isFb = isFb(url)
        val isZl = isZl(url)
        return isTel || isEmail || isFb || isZl

    }
}
