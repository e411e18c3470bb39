package online.drasavel.sdk.data.model

import kotlinx.serialization.Serializable

/**
 * A created transaction. A non-empty denyIAP refuses the store purchase (chDr then offers the
 * direct-charge methods); a non-empty askUseCoin asks before charging coins.
 */
@Serializable
data class TransactionModel(
    val transactionID: String = "",
    val denyIAP: String? = null,
    val askUseCoin: String? = null,
    val chDr: ChargeDirectModel? = null
)
