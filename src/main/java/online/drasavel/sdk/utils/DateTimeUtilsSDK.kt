/*
 * Formats request times as digit strings and splits dd-MM-yyyy birthday strings into their parts.
 */
package online.drasavel.sdk.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeUtilsSDK {
    /**
     * The request time as digits, yyyyMMddHHmmss. One value goes into both a request and its hash.
     */
    fun formatTimeToNumber(date: Date): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date)

    /** The parts of a dd-MM-yyyy birthday; "" when the value is not in that form. */
    fun getDayFromBirthDay(birthDay: String): String = birthDayPart(birthDay, 0)

    fun getMonthFromBirthDay(birthDay: String): String = birthDayPart(birthDay, 1)

    fun getYearFromBirthDay(birthDay: String): String = birthDayPart(birthDay, 2)

    /**
     * "a-b-c" gives "b" at index 1, because the parts are never checked for digits; "1/2/3" splits
     * into one part, so every getter returns "".
     */
    private fun birthDayPart(birthDay: String, index: Int): String =
        birthDay.split("-").takeIf { it.size == 3 }?.get(index) ?: ""
}
