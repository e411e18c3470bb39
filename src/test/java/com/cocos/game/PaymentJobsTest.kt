/*
 * Sends doSdkPay after a guest login and follows it through the coin confirm dialog, the method
 * chooser (MtSDKFragment), the payment page panel (SDKFragment), deep links back into
 * PaymentSDKActivity, cancellation and the queue of charges still to report. Each outcome is
 * judged by the game's doSdkPay reply, {} when paid, and on failure by the latest toast. As these
 * tests use them, gold_500 and gold_5000 ask for coin confirmation, gold_2000 offers methods, and
 * gold_100 fails at once.
 */
package com.cocos.game

import android.content.Intent
import android.graphics.drawable.AnimatedVectorDrawable
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import online.drasavel.sdk.R
import online.drasavel.sdk.data.manager.SessionManagerSDK
import online.drasavel.sdk.data.manager.UserManagerSDK
import online.drasavel.sdk.databinding.FragmentSdkBinding
import online.drasavel.sdk.ui.SDKManager
import online.drasavel.sdk.ui.main.activity.PaymentSDKActivity
import online.drasavel.sdk.ui.main.fragment.main.LoginSdkFragment
import online.drasavel.sdk.ui.main.fragment.main.MtSDKFragment
import online.drasavel.sdk.ui.main.fragment.main.SDKFragment
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** doSdkPay from the game to its reply, through the payment screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PaymentJobsTest {
    private val d = Device()
    /**
     * The toast every cancelled path shows.
     */
    private val canceled = d.app.getString(R.string.payment_has_been_canceled)

    @After
    fun stop() = d.stop()

    /**
     * Server and otherData are fixed; only the order and package vary.
     */
    private fun pay(order: String, pack: String) {
        d.send("doSdkPay", JSONObject().put("orderId", order).put("serverId", "s1").put("otherData", "lv9").put("payPackageId", pack))
    }

    /** The game's doSdkPay reply: {} when paid. */
    private fun reply(): String {
        // pay's send cleared earlier replies, so the last doSdkPay reply here belongs to the
        // current order.
        d.waitFor { d.replies.any { it.first == "doSdkPay" } }
        return d.replies.last { it.first == "doSdkPay" }.second.toString()
    }

    private fun unpaid(toast: String) {
        // Every failure gives the same errmsg reply; only the toast tells the causes apart.
        assertEquals("{\"errmsg\":\"支付失败。\"}", reply())
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
    }

    /**
     * Order ids of charges still queued in the session, waiting to be reported.
     */
    private fun pending() = SessionManagerSDK.getInstance().getSessionChargeToGame().map { it.orderID }

    private fun answerDialog(message: String, confirm: Boolean) {
        d.waitFor { d.dialog().tvMessage.text.toString() == message }
        d.click(if (confirm) d.dialog().btnConfirm else d.dialog().btnCancel)
    }

    /** The method chooser's list, once shown. */
    private fun methods(): RecyclerView {
        // The list only turns visible once the methods are loaded.
        d.waitFor { d.view<MtSDKFragment>(R.id.recycleView).visibility == View.VISIBLE }
        return d.view<MtSDKFragment>(R.id.recycleView) as RecyclerView
    }

    /** The payment page panel, after the player picked a method and confirmed. */
    private fun page(pick: Int = 0): FragmentSdkBinding {
        // findViewHolderForAdapterPosition returns null for a row that isn't laid out, which !!
        // turns into a failure.
        methods().findViewHolderForAdapterPosition(pick)!!.itemView.findViewById<View>(R.id.layoutMain)!!.performClick()
        d.tap<MtSDKFragment>(R.id.btnConfirm)
        return FragmentSdkBinding.bind(d.fragment<SDKFragment>().requireView()).also {
            // Robolectric runs no render-thread animations; the check mark's runs on the UI thread.
            AnimatedVectorDrawable::class.java.getMethod("forceAnimationOnUI").invoke(it.imvDone.drawable)
        }
    }

    private fun deepLink(host: String) {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("${d.app.packageName}://$host"))
        // First checks that the manifest routes such a link to PaymentSDKActivity.
        assertEquals(PaymentSDKActivity::class.java.name, d.app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        // Delivered through onNewIntent to the existing payment screen instead of starting
        // another.
        d.screens.last { it.get() is PaymentSDKActivity }.newIntent(link)
        d.settle(6)
    }

    @Test
    fun coinPaymentAfterTheConfirmDialogClearsTheQueuedCharge() {
        d.loginAsGuest()
        pay("o1", "gold_500")
        answerDialog("Pay 500 coins (you have 1000)?", confirm = true)
        assertEquals("{}", reply())
        // The paid charge leaves the queue.
        assertEquals(emptyList<String>(), pending())
        pay("o1", "gold_500")
        // Reusing order o1 is refused by the server.
        unpaid("Order o1 is already used")
    }

    @Test
    fun otherMethodsThenThePaymentPageWithItsTryAgain() {
        d.loginAsGuest()
        pay("o2", "gold_2000")
        methods()
        val chooser = d.fragment<MtSDKFragment>()
        // For gold_2000 the first method is Bank transfer, amount 400000, whose link carries
        // transaction T1002.
        assertEquals(listOf("Bank transfer", "${d.stub.base()}/web/pay-bank?transactionID=T1002", 400000L), listOf(chooser.name, chooser.url, chooser.am))
        val panel = page()
        // The page's link also opens outside the SDK.
        assertEquals("${d.stub.base()}/web/pay-bank?transactionID=T1002", d.started.last().dataString)
        // close_error shows the fail layout with m's decoded text and sends no reply yet.
        d.open(panel.fragmentView, "cmn://close_error?m=Card%20declined")
        d.waitFor { panel.layoutFail.visibility == View.VISIBLE }
        assertEquals("Card declined", panel.tvDescription.text.toString())
        assertTrue(d.replies.isEmpty())
        // Try again goes back to the chooser, where the second method is picked.
        d.click(panel.btnTryAgain)
        val qr = page(pick = 1)
        assertEquals("QR Code", d.fragment<SDKFragment>().name)
        d.open(qr.fragmentView, "cmn://close_success?m=Paid")
        assertEquals("{}", reply())
    }

    @Test
    fun paymentAppDeepLinksReportItsResult() {
        d.loginAsGuest()
        pay("o3", "gold_2000")
        val panel = page()
        // p_mm_error shows the fail panel; closing it ends the order unpaid.
        deepLink("p_mm_error")
        d.waitFor { panel.layoutFail.visibility == View.VISIBLE }
        d.click(panel.layoutClose)
        unpaid(canceled)
        pay("o4", "gold_2000")
        page()
        deepLink("p_mm_success")
        assertEquals("{}", reply())
    }

    @Test
    fun storeCancelledChoicesAndClosedQrPageEndUnpaid() {
        d.loginAsGuest()
        pay("s1", "gold_100")
        // gold_100 fails without any dialog.
        unpaid("Service connection is disconnected.")
        pay("s2", "gold_500")
        answerDialog("Pay 500 coins (you have 1000)?", confirm = false)
        unpaid(canceled)
        pay("s3", "gold_2000")
        methods()
        // Closing the chooser cancels the order.
        d.tap<MtSDKFragment>(R.id.imvClose)
        unpaid(canceled)
        pay("s4", "gold_2000")
        d.click(page(pick = 1).imvClose)
        // Closing the QR page asks for confirmation, and confirming cancels.
        answerDialog(d.app.getString(R.string.note_cancel_qr_code), confirm = true)
        unpaid(canceled)
        // No cancelled order is left in the queue.
        assertEquals(emptyList<String>(), pending())
    }

    @Test
    fun expiredTokenAsksToLogInAgainThenThePaymentGoesOn() {
        d.loginAsGuest()
        val users = UserManagerSDK(d.app)
        users.storeUser(users.user.copy(accessToken = "expired"))
        val expired = d.app.getString(R.string.access_token_expired_request_login)
        pay("e1", "gold_500")
        answerDialog(expired, confirm = false)
        unpaid(canceled)
        pay("e1", "gold_500")
        // Confirming leads to a new login, after which the coin dialog for the same order appears.
        answerDialog(expired, confirm = true)
        d.tap<LoginSdkFragment>(R.id.btnPlayNow)
        answerDialog("Pay 500 coins (you have 1000)?", confirm = true)
        assertEquals("{}", reply())
    }

    @Test
    fun aChargeTheServerRefusedStaysQueuedUntilTheNextInitTracksIt() {
        d.loginAsGuest()
        pay("t1", "gold_5000")
        answerDialog("Pay 5000 coins (you have 1000)?", confirm = true)
        // The server refuses the charge for lack of coins, and it stays queued.
        unpaid("Not enough coins")
        assertEquals(listOf("t1"), pending())
        // A fresh init reports queued charges: the server records one IAP track for t1 and the
        // queue empties.
        SDKManager.initSDK(d.app)
        d.waitFor { d.stub.iapTracks.isNotEmpty() && pending().isEmpty() }
        assertEquals("t1", d.stub.iapTracks.single().asJsonObject["orderID"].asString)
    }
}
