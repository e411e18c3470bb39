/*
 * Runs one API request as a stream of Resource states: loading first, then, after an optional
 * pause, the result of BaseService.apiCall, so failures arrive as error values instead of
 * exceptions. The Flow path passes the request lambda to apiCall, while the LiveData path lets a
 * block configure a fresh BaseService. getError and safeResponse build those results.
 */
@file:JvmName("BaseServiceKt")

package online.drasavel.sdk.data.network.utils_network

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import online.drasavel.sdk.utils.checkNull
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

fun <RESPONSE : BaseApiResponse> LifecycleCoroutineScope.callAPI(
    request: suspend () -> RESPONSE?,
    timeout: Long = 0,
    listener: EventCallAPI<RESPONSE>
) {
    // The listener receives loading and then the result, and collection stops when the lifecycle
    // scope is cancelled.
    this.launch {
        callAPIServiceFlow(request, timeout).collect {
            listener.onCollect(it)
        }
    }
}

fun <RESPONSE : BaseApiResponse> callAPIServiceFlow(
    request: suspend () -> RESPONSE?,
    timeout: Long = 0
): Flow<Resource<RESPONSE>> = flow {
    emit(Resource.loading())
    // timeout is a pause before the request, not a limit on how long it may run.
    delay(timeout)
    emit(networkCallFlow(request))
}.flowOn(Dispatchers.IO)

/** The request alone, also as a trailing lambda. */
fun <RESPONSE : BaseApiResponse> callAPIServiceFlow(request: suspend () -> RESPONSE?) = callAPIServiceFlow(request, 0)

fun <RESPONSE : BaseApiResponse> callAPIServiceLiveData(
    block: BaseService<RESPONSE>.() -> Unit,
    timeout: Long = 0
): LiveData<Resource<RESPONSE>> = liveData {
    emit(Resource.loading())
    delay(timeout)
    emit(networkCallLiveData(block))
}

fun <RESPONSE : BaseApiResponse> callAPIServiceLiveData(block: BaseService<RESPONSE>.() -> Unit) =
    callAPIServiceLiveData(block, 0)

private suspend fun <RESPONSE : BaseApiResponse> networkCallFlow(
    block: suspend () -> RESPONSE?
): Resource<RESPONSE> {
    // A null from request makes apiCall fall back to requestFunc, which is never set here, so the
    // result is the errorType 3 error.
    return BaseService<RESPONSE>().apiCall(block)
}

private suspend fun <RESPONSE : BaseApiResponse> networkCallLiveData(
    block: BaseService<RESPONSE>.() -> Unit
): Resource<RESPONSE> {
    return BaseService<RESPONSE>().run {
        // block must assign requestFunc, because apiCall gets no lambda here.
        block()
        apiCall()
    }
}

internal fun <RESPONSE : BaseApiResponse> getError(e: Throwable): Resource<RESPONSE> {
    // SocketTimeoutException is an IOException, so its branch must stay above that one. An
    // HttpException with status 404 gives code 404.
    return when (e) {
        is HttpException -> Resource.error(
            errorType = 0,
            code = e.code(),
            message = "${e.message} | code ${e.response()?.code()}"
        )
        is SocketTimeoutException -> Resource.error(
            errorType = 1,
            message = "Network Timeout"
        )
        is IOException -> Resource.error(
            errorType = 2,
            message = "Network Error"
        )
        else -> Resource.error(
            errorType = 3,
            message = "DataModel Parse Error"
        )
    }
}

internal fun <RESPONSE : BaseApiResponse> safeResponse(response: RESPONSE): Resource<RESPONSE> {
    // Only a body code of 0 is success. A code of 5 gives an error that carries 5.
    return if (response.code == 0)
        Resource.success(response, response.code)
    else
        Resource.error(0, response.code, response.message.checkNull())

}
