package online.drasavel.sdk.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeUtilsSDK {
    /**
     * The request time as digits, yyyyMMddHHmmss. One value goes into both a request and its hash.
     */
    fun formatTimeToNumber(date: Date): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date)
}
