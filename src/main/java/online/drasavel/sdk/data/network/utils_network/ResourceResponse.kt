/*
 * Both functions only delegate to ResourceKt.getResponse, passing the callbacks unchanged.
 */
package online.drasavel.sdk.data.network.utils_network

/** Kotlin forms of ResourceKt.getResponse: onSuccess with the data when there is some, else onError. */
fun <R, A, T : BaseApiResponse> Resource<T>.getResponse(onSuccess: (T) -> R, onError: () -> A) =
    ResourceKt.getResponse(this, onSuccess, onError)

/**
 * JvmName avoids a JVM signature clash with the extension above, which also takes a Resource and
 * two functions.
 */
@JvmName("getResponseOf")
fun <R, A, T : BaseApiResponse> getResponse(response: Resource<T>, processFinish: (T) -> R, emptyData: () -> A) =
    ResourceKt.getResponse(response, processFinish, emptyData)
