/*
 * Holds button event data; JSON key set_browser maps to setBrowser, only show is mutable, and all
 * fields default to empty.
 */
package online.drasavel.sdk.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ButtonEventModel(
    val text: String = "",
    val link: String = "",
    var show: String = "",
    @SerialName(value = "set_browser") val setBrowser: String = ""
)
