/*
 * Turns config requests into a LiveData of network results. callAPI writes a request into a state
 * flow, and requests missing appKey or url are dropped. Each remaining request starts a repository
 * call, and its results reach observers of response.
 */
package online.drasavel.sdk.ui.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import online.drasavel.sdk.data.model.ConfigModel
import online.drasavel.sdk.data.model.data_api.DataConfigPostAPI
import online.drasavel.sdk.data.network.RepositoryManager
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.ServiceResponse
import online.drasavel.sdk.data.network.utils_network.callAPIServiceFlow

class GetConfigVM : ViewModel() {

    var hasFetchedData = false

    /**
     * As a StateFlow this emits nothing when given a value equal to the current one, so repeating
     * an identical request sends no second call.
     */
    private val requestChannel = MutableStateFlow(DataConfigPostAPI())

    fun callAPI(dataPostAPI: DataConfigPostAPI): GetConfigVM {
        requestChannel.value = dataPostAPI
        return this
    }

    /**
     * Call API using the Flow API way.
     */
    val response: LiveData<Resource<ServiceResponse<ConfigModel>>> = requestChannel
        .filter { it.appKey.isNotEmpty() && it.url.isNotEmpty() }
        .flatMapLatest { dataRequest ->
            callAPIServiceFlow<ServiceResponse<ConfigModel>>(
                request = { RepositoryManager.Config.getConfig(dataRequest) },
                timeout = 1000
            )
        }
        .asLiveData()
}
