/*
 * Names each screen that can open the web view and says whether closing the web view must report
 * back, and with which action string.
 */
package online.drasavel.sdk.ui.main.fragment.main

/**
 * Which screen opened the web view, as the strings passed to MainSDKActivity.navigateToWebView name
 * it. A source with a result action sends it back when the web view closes.
 */
enum class RequestSource(private val resultAction: String?) {
    EVENT_DETAIL(null),
    REFRESH_USER("SET_DATA_REFRESH_USER"),
    SYNC_ACCOUNT("SET_DATA_SYNC_ACCOUNT"),
    REGISTER("SET_DATA_REGISTER"),
    LOGIN("SET_DATA_LOGIN"),
    CONFIG("SET_DATA_CONFIG"),
    VERIFY_PHONE("SET_DATA_VERIFY"),
    CHECK_VERIFY_OTP(null),
    VIP_MEMBER_BANNER(null);

    /**
     * True for the six sources given an action; EVENT_DETAIL, CHECK_VERIFY_OTP and
     * VIP_MEMBER_BANNER report nothing.
     */
    fun isResultRequired(): Boolean = resultAction != null

    fun getResultAction(): String? = resultAction

    /**
     * Matching uses the exact enum name, so "login" in lower case falls back to EVENT_DETAIL.
     */
    companion object {
        /** An unknown name opens an event detail, the fragment's default. */
        fun fromString(value: String): RequestSource = entries.firstOrNull { it.name == value } ?: EVENT_DETAIL
    }
}
