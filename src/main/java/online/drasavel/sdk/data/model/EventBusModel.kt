package online.drasavel.sdk.data.model

/** What a banner asks its opener to refresh, posted on EventBus ("GET_DATA_CONFIG", ...). */
data class EventBusModel(val type: String)
