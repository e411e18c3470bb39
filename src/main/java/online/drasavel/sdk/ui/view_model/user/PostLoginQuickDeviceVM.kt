/*
 * Sends a quick-device login call each time callAPI supplies a request, and publishes the call's
 * states as LiveData. Requests that fail the app-key and URL check are dropped, and flatMapLatest
 * cancels a still-running call when a newer request arrives.
 */
package online.drasavel.sdk.ui.view_model.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import online.drasavel.sdk.data.model.UserModel
import online.drasavel.sdk.data.model.data_api.DataLoginQuickDevicePostAPI
import online.drasavel.sdk.data.network.RepositoryManager
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.ServiceResponse
import online.drasavel.sdk.data.network.utils_network.callAPIServiceFlow
import online.drasavel.sdk.utils.filterParamsAPI

class PostLoginQuickDeviceVM : ViewModel() {
    /**
     * Starts from a default request; StateFlow skips a value equal to the current one, so
     * resending an identical request makes no new call.
     */
    private val requestChannel = MutableStateFlow(DataLoginQuickDevicePostAPI())

    var response: LiveData<Resource<ServiceResponse<UserModel>>> = requestChannel
        .filter { filterParamsAPI(it.appKey, it.url) }
        .flatMapLatest {
            callAPIServiceFlow {
                RepositoryManager.User.postLoginQuickDevice(it)
            }
        }
        .asLiveData()
        private set

    /**
     * Returns this so a caller can chain straight to response.
     */
    fun callAPI(dataPostAPI: DataLoginQuickDevicePostAPI): PostLoginQuickDeviceVM {
        requestChannel.value = dataPostAPI
        return this
    }
}
