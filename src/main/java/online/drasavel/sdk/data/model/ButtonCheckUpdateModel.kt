/*
 * Holds a button's label and link, decoded from capitalized JSON keys, both defaulting to empty
 * strings.
 */
package online.drasavel.sdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ButtonCheckUpdateModel(
    @SerialName("Label") val label: String = "",
    @SerialName("Link") val link: String = ""
)
