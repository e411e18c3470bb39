/*
 * Decodes JSON keys IconGame, Amount and Method; an absent Amount becomes "0" and an absent Method
 * becomes an empty list.
 */
package online.drasavel.sdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChargeDirectModel(
    @SerialName("IconGame") val ic: String = "",
    @SerialName("Amount") val am: String = "0",
    @SerialName("Method") val mth: List<MethodModel> = emptyList()
)
