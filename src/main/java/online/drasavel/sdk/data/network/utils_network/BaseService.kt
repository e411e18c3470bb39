package online.drasavel.sdk.data.network.utils_network

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Wraps one API call so that failures come back as an error Resource instead of being thrown;
 * a cancelled caller's cancellation still propagates.
 */
class BaseService<RESPONSE : BaseApiResponse> {

    lateinit var requestFunc: suspend () -> RESPONSE

    suspend fun apiCall(
        block: (suspend () -> RESPONSE?)? = null
    ): Resource<RESPONSE> {
        try {
            val response = withContext(Dispatchers.IO) {
                // A non-null block wins. If block is null or returns null, requestFunc is used,
                // and an unset requestFunc throws, which surfaces as a type 3 error.
                block?.invoke() ?: requestFunc.invoke()
            }
            return safeResponse(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            e.printStackTrace()
            return getError<RESPONSE>(e)
        }
    }

}
