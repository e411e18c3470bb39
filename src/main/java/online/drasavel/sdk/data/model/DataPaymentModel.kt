package online.drasavel.sdk.data.model

/** The state of one payment while PaymentSDKActivity runs it. */
data class DataPaymentModel(
    var dateTime: String = "",
    var deviceId: String = "",
    var accessToken: String? = null,
    var packageId: String? = null,
    var orderId: String? = null,
    var serverId: String? = null,
    var otherData: String? = null,
    var transactionId: String? = null,
    var productID: String? = null
)
