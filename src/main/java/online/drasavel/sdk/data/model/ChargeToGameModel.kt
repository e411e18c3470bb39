package online.drasavel.sdk.data.model

/**
 * A charge not yet confirmed by the server, kept (AES-encrypted) until the charge-to-game call
 * succeeds and sent again in the IAP-track request.
 */
data class ChargeToGameModel(
    val appID: String = "",
    val accessToken: String = "",
    val transactionID: String = "",
    val packageID: String = "",
    val purchaseID: String = "",
    val productID: String = "",
    val info: String = "",
    val signature: String = "",
    val purchaseToken: String = "",
    val orgDetail: String = "",
    val orderID: String = "",
    val serverID: String = "",
    val deviceOS: String = "",
    val deviceID: String = "",
    val dateTime: String = "",
    val hashCode: String = ""
)
