package online.drasavel.sdk.data.model

/**
 * The payment in progress, kept so that a purchase result arriving later can still be charged.
 */
data class SessionChargeModel(
    val accessToken: String = "",
    val packageId: String = "",
    val serverId: String = "",
    val otherData: String = "",
    val transactionId: String = "",
    val productID: String = "",
    val orderId: String = ""
)
