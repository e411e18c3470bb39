/*
 * Sends tracking events to the Adjust SDK: a plain event by token, and a payment event that
 * carries revenue and the user id as a callback parameter.
 */
package online.drasavel.sdk.utils

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

/** Adjust (v4) events; the tokens come from the ADJUST_EVENT_* strings. */
object AdjustUtilsSDK {
    fun adjustTrackEvent(eventToken: String) {
        Adjust.trackEvent(AdjustEvent(eventToken))
    }

    /** The paid amount is in VND and carries the paying user's id. */
    fun adjustTrackEventTotalPaymentSuccess(eventToken: String, paymentAmount: Long, appUserId: String) {
        val event = AdjustEvent(eventToken)
        // The Long becomes a Double, so 50000 is reported as revenue 50000.0 in VND.
        event.setRevenue(paymentAmount.toDouble(), "VND")
        event.addCallbackParameter("user_id", appUserId)
        Adjust.trackEvent(event)
    }
}
