/*
 * Turns each submitted account-sync request into observable network results. callAPI stores the
 * request, and requests that pass filterParamsAPI on their appKey and url are sent through the
 * sync call and published as LiveData.
 */
package online.drasavel.sdk.ui.view_model.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import online.drasavel.sdk.data.model.UserModel
import online.drasavel.sdk.data.model.data_api.DataSyncAccountPostAPI
import online.drasavel.sdk.data.network.RepositoryManager
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.ServiceResponse
import online.drasavel.sdk.data.network.utils_network.callAPIServiceFlow
import online.drasavel.sdk.utils.filterParamsAPI

class PostSyncAccountVM : ViewModel() {

    private val requestChannel = MutableStateFlow(DataSyncAccountPostAPI())
    /**
     * asLiveData collects only while response has active observers. The state flow keeps the
     * latest request, so a request set before anyone observes is sent once observation starts.
     */
    val response: LiveData<Resource<ServiceResponse<UserModel>>> = requestChannel
        .filter {
            filterParamsAPI(it.appKey, it.url)
        }
        .flatMapLatest {
            callAPIServiceFlow<ServiceResponse<UserModel>> {
                RepositoryManager.User.postSyncAccount(it)
            }
        }
        .asLiveData()

    /**
     * Returns this so a caller can chain callAPI(data).response.observe(...).
     */
    fun callAPI(dataPostAPI: DataSyncAccountPostAPI): PostSyncAccountVM {
        requestChannel.value = dataPostAPI
        return this
    }
}
