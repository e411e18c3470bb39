/*
 * Wraps a BillingClient whose purchase listener feeds onPurchasesUpdated, so the result of a
 * billing flow arrives there and not in callIAP. startConnectionIAP must report onPaymentReady
 * before callIAP is used. callIAP looks up the product and launches the store UI. Each purchase
 * that comes back is checked for its state and signature, then acknowledged. Every outcome goes to
 * the single listener, so one callIAP can yield several callbacks when the store returns several
 * purchases.
 */
package online.drasavel.sdk.data.manager.iap

import android.app.Activity
import android.util.Base64
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Google Play Billing for one in-app product at a time: connect, buy, check the purchase's signature
 * with the app's store key, acknowledge it, and report the result.
 */
class IAPManager(
    private val activity: Activity,
    private val publicKey: String,
    private val listener: EventIAPManager
) {
    interface EventIAPManager {
        fun onPaymentReady()
        fun onPaymentSuccess(purchase: Purchase)
        fun onPaymentFailed(message: String)
        fun onPaymentConnectionErrors(responseCode: Int)
    }

    private val billingClient: BillingClient = BillingClient.newBuilder(activity)
        .setListener { result, purchases -> onPurchasesUpdated(result, purchases) }
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    fun startConnectionIAP() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    listener.onPaymentReady()
                } else {
                    listener.onPaymentConnectionErrors(result.responseCode)
                }
            }

            // A dropped connection is reported through the same callback as a failed setup;
            // nothing here reconnects.
            override fun onBillingServiceDisconnected() {
                listener.onPaymentConnectionErrors(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
            }
        })
    }

    fun callIAP(productId: String) {
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        billingClient.queryProductDetailsAsync(params) { result, details ->
            val productDetails = details.firstOrNull()
            // A lookup that returns no details fails the same way as an error code; an empty debug
            // message is replaced by a text that names the product.
            if (result.responseCode != BillingClient.BillingResponseCode.OK || productDetails == null) {
                listener.onPaymentFailed(result.debugMessage.ifEmpty { "Product $productId not available" })
                return@queryProductDetailsAsync
            }
            val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(
                listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build())
            ).build()
            // The details callback may run off the main thread, so the flow is launched on the UI
            // thread; its result comes back through onPurchasesUpdated, not here.
            activity.runOnUiThread { billingClient.launchBillingFlow(activity, flowParams) }
        }
    }

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        // A cancel or error arrives here with a non-OK code; for a code of 1 with an empty debug
        // message, the listener gets "Payment not completed (1)".
        if (result.responseCode != BillingClient.BillingResponseCode.OK || purchases.isNullOrEmpty()) {
            listener.onPaymentFailed(result.debugMessage.ifEmpty { "Payment not completed (${result.responseCode})" })
            return
        }
        purchases.forEach { purchase ->
            when {
                // A purchase that is not yet PURCHASED is reported as a failure and is neither
                // verified nor acknowledged here.
                purchase.purchaseState != Purchase.PurchaseState.PURCHASED ->
                    listener.onPaymentFailed("Payment pending")
                !isSignatureValid(purchase) -> listener.onPaymentFailed("Invalid purchase signature")
                else -> acknowledge(purchase)
            }
        }
    }

    private fun acknowledge(purchase: Purchase) {
        // An already acknowledged purchase skips the acknowledge call and succeeds at once, so a
        // repeated delivery still reports success.
        if (purchase.isAcknowledged) {
            listener.onPaymentSuccess(purchase)
            return
        }
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient.acknowledgePurchase(params) { result ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                listener.onPaymentSuccess(purchase)
            } else {
                listener.onPaymentFailed(result.debugMessage)
            }
        }
    }

    /** The store signs the purchase JSON with SHA1withRSA; publicKey is the app's Base64 X.509 key. */
    private fun isSignatureValid(purchase: Purchase): Boolean = try {
        // The key is decoded on every check. A malformed key, a bad Base64 signature or any other
        // exception counts as an invalid purchase rather than being thrown; the JSON is signed as
        // its UTF-8 bytes.
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)))
        Signature.getInstance("SHA1withRSA").run {
            initVerify(key)
            update(purchase.originalJson.toByteArray())
            verify(Base64.decode(purchase.signature, Base64.DEFAULT))
        }
    } catch (e: Exception) {
        false
    }
}
