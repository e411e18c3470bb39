/*
 * Top-level helpers shared across the SDK: null-safe strings, a lenient JSON reader, device
 * identifiers, logging and toasts, request checks, money parsing and formatting, and dial and mail
 * intents. This is one part of the multifile class AppFuncSDKKt, so Java callers reach these
 * functions, and the view helpers declared under the same name, as static methods of that one
 * class.
 */
@file:JvmMultifileClass
@file:JvmName("AppFuncSDKKt")

package online.drasavel.sdk.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.util.Patterns
import android.widget.Toast
import androidx.fragment.app.Fragment
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.net.Inet4Address
import java.net.NetworkInterface
import java.security.MessageDigest
import java.text.NumberFormat
import java.util.Locale

/** null becomes "". */
fun checkNull(value: String?): String = value ?: ""

/**
 * Without the JvmName, this extension and checkNull(String?) would get the same static signature
 * in Java.
 */
@JvmName("checkNullExtension")
fun String?.checkNull(): String = checkNull(this)

/** Lenient reader for payloads whose numbers and booleans may arrive as strings. */
val jsonParser = Json {
    ignoreUnknownKeys = true
    isLenient = true
    // A null or unknown enum value for a non-null property that has a default becomes that default
    // instead of failing.
    coerceInputValues = true
    // Properties are written even when they still hold their default values.
    encodeDefaults = true
}

/** The install's Android ID, sent as DeviceID. */
@SuppressLint("HardwareIds")
fun getMyDeviceId(context: Context): String =
    checkNull(Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))

@JvmName("getMyDeviceIdExtension")
fun Context.getMyDeviceId(): String = getMyDeviceId(this)

/** The device's first non-loopback IPv4 address, "" when it has none. */
fun getLocalIpAddress(): String = try {
    // Interfaces and their addresses are searched in order; any exception during the search makes
    // the function return "".
    NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
        .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }?.hostAddress.checkNull()
} catch (e: Exception) {
    ""
}

/**
 * Epoch milliseconds as a decimal string.
 */
fun getTimeStamp(): String = System.currentTimeMillis().toString()

fun logMsg(message: String) {
    Log.d("[SDK_LOG_DEBUG]", message)
}

/**
 * isLong picks LENGTH_LONG; the Context and Fragment wrappers always use the short length.
 */
fun toast(context: Context, message: String?, isLong: Boolean = false) {
    Toast.makeText(context, message, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
}

fun Context.toast(message: String?) = toast(this, message)

fun Fragment.toast(message: String?) {
    // A detached fragment has no context, so no toast appears.
    context?.let { toast(it, message) }
}

/**
 * The JvmName keeps Fragment.toast and this function from sharing one static signature in Java.
 */
@JvmName("toastFragment")
fun toast(fragment: Fragment, message: String?) = fragment.toast(message)

/** A request is sent only with both its app key and its url. */
fun filterParamsAPI(key: String, url: String): Boolean = key.isNotEmpty() && url.isNotEmpty()

fun String.convertToRequestBody(): RequestBody = toRequestBody("text/plain".toMediaTypeOrNull())

/** Logs the signing key hash that Facebook login must be set up with. */
@Suppress("DEPRECATION")
@SuppressLint("PackageManagerGetSignatures")
fun Activity.getHashKey() {
    try {
        // Logs one hash per signing certificate: the SHA digest of its bytes, Base64 on a single
        // line.
        packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures?.forEach {
            val digest = MessageDigest.getInstance("SHA").digest(it.toByteArray())
            Log.d("[SDK_LOG_DEBUG]", "KeyHash: " + Base64.encodeToString(digest, Base64.NO_WRAP))
        }
    } catch (e: Exception) {
        Log.e("[SDK_LOG_ERROR]", e.message.checkNull())
    }
}

fun String.isEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()

fun String.isPhoneNumber(): Boolean = Patterns.PHONE.matcher(this).matches()

/** "50.000đ" gives 50000; text without digits gives 0. */
fun String.removeNonNumeric(): Long = filter { it.isDigit() }.toLongOrNull() ?: 0

/** "50000" with " VNĐ" gives "50.000 VNĐ". */
fun String.formatMoney(suffix: String): String =
    NumberFormat.getNumberInstance(Locale("vi", "VN")).format(toLongOrNull() ?: 0) + suffix

/**
 * ACTION_DIAL only fills the number into the dialer; the user still places the call.
 */
fun makeCallPhone(activity: Activity, phone: String) {
    activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
}

/**
 * A mailto: url with ACTION_SENDTO offers only apps that handle email.
 */
fun sendMail(activity: Activity, email: String) {
    activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")))
}
