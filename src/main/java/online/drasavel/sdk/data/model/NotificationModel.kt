/*
 * A notification's text and whether to show it as a dialog; omitted fields keep their defaults.
 */
package online.drasavel.sdk.data.model

import kotlinx.serialization.Serializable

@Serializable
data class NotificationModel(
    val id: Int = 0,
    val title: String = "",
    val content: String = "",
    val isShowDialog: Boolean = false,
    val isDialogMessage: Boolean = false,
    val titleDialog: String = "",
    val messageDialog: String = ""
)
