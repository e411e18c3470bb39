/*
 * The charge-to-game reply; any field the server omits keeps its default.
 */
package online.drasavel.sdk.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ChargeToGameResultModel(
    val orderId: String = "",
    val packageId: String = "",
    val amount: Long = 0,
    val otherData: String = ""
)
