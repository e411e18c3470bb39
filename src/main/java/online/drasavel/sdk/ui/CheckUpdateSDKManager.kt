/*
 * Sends check-update requests to the API and exposes the results as LiveData. Requests that fail
 * filterParamsAPI are dropped, and a newer request cancels the call still running for an older
 * one. Callers observe response, set a request with callAPI, and call reset once a result is
 * handled.
 */
package online.drasavel.sdk.ui

import androidx.lifecycle.asLiveData
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import online.drasavel.sdk.data.model.data_api.DataCheckUpdatePostAPI
import online.drasavel.sdk.data.network.RepositoryManager
import online.drasavel.sdk.data.network.utils_network.callAPIServiceFlow
import online.drasavel.sdk.utils.filterParamsAPI

internal class CheckUpdateSDKManager {

    /**
     * Holds only the latest request. A state flow emits only when the new value is not equal to
     * the current one, so the same request set twice without reset between is sent once.
     */
    private val requestChannel = MutableStateFlow(DataCheckUpdatePostAPI())

    @OptIn(ExperimentalCoroutinesApi::class)
    val response = requestChannel
        .filter { request ->
            filterParamsAPI(request.appKey, request.url)
        }
        .flatMapLatest { request ->
            callAPIServiceFlow {
                RepositoryManager.CheckUpdate.postCheckUpdate(request)
            }
        }
        .asLiveData()

    fun callAPI(dataPostAPI: DataCheckUpdatePostAPI): CheckUpdateSDKManager {
        requestChannel.value = dataPostAPI
        return this
    }

    fun reset() {
        requestChannel.value = DataCheckUpdatePostAPI()
    }


}
