/*
 * Holds four functions that take an EventMessage, ignore it and return at once, so calling them
 * changes nothing.
 */
package online.drasavel.sdk.utils

/**
 * Empty counterparts of the default bodies of [AppMessage.EventMessage], for listeners that call
 * them by name instead of through super.
 */
object AppMessageHelper {
    fun handleConfirm(listener: AppMessage.EventMessage) {}
    fun handleCancel(listener: AppMessage.EventMessage) {}
    fun logClickConfirm(listener: AppMessage.EventMessage) {}
    fun logClickCancel(listener: AppMessage.EventMessage) {}
}
