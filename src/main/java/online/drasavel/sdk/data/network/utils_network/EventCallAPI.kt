/*
 * Being a fun interface, it accepts a Kotlin lambda as the per-state callback.
 */
package online.drasavel.sdk.data.network.utils_network

/**
 * Receives every state of one call: loading, then success or error.
 */
fun interface EventCallAPI<RESPONSE : BaseApiResponse> {
    fun onCollect(resource: Resource<RESPONSE>)
}
