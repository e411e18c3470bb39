/*
 * Maps one method entry to and from JSON whose keys are capitalized, such as ID, Name and Amount.
 */
package online.drasavel.sdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys take these defaults when decoded, so am is the string "0" and selected is an Int
 * flag.
 */
@Serializable
data class MethodModel(
    @SerialName("ID") val id: Int = 0,
    @SerialName("Name") val name: String = "",
    @SerialName("Icon") val icon: String = "",
    @SerialName("Url") val url: String = "",
    @SerialName("Amount") val am: String = "0",
    @SerialName("Selected") val selected: Int = 0
)
