/*
 * Runs a login request through the same pipeline: the latest request passes the app-key and URL
 * filter, then becomes a repository call whose states reach observers as LiveData.
 */
package online.drasavel.sdk.ui.view_model.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import online.drasavel.sdk.data.model.UserModel
import online.drasavel.sdk.data.model.data_api.DataLoginPostAPI
import online.drasavel.sdk.data.network.RepositoryManager
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.ServiceResponse
import online.drasavel.sdk.data.network.utils_network.callAPIServiceFlow
import online.drasavel.sdk.utils.filterParamsAPI

class PostLoginVM : ViewModel() {
    private val requestChannel = MutableStateFlow(DataLoginPostAPI())

    /**
     * asLiveData collects only while observers are active, so a request set while nothing observes
     * is sent once observation starts.
     */
    var response: LiveData<Resource<ServiceResponse<UserModel>>> = requestChannel
        .filter { filterParamsAPI(it.appKey, it.url) }
        .flatMapLatest {
            callAPIServiceFlow {
                RepositoryManager.User.postLogin(it)
            }
        }
        .asLiveData()
        private set

    /**
     * Replaces the pending request; any call still running for an older one is cancelled.
     */
    fun callAPI(dataPostAPI: DataLoginPostAPI): PostLoginVM {
        requestChannel.value = dataPostAPI
        return this
    }
}
