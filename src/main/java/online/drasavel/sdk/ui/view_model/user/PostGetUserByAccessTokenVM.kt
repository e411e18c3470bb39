/*
 * Sends the request passed to callAPI to the repository to load a user by access token, and
 * publishes each Resource state of the latest call as LiveData.
 */
package online.drasavel.sdk.ui.view_model.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import online.drasavel.sdk.data.model.UserModel
import online.drasavel.sdk.data.model.data_api.DataGetUserByAccessTokenPostAPI
import online.drasavel.sdk.data.network.RepositoryManager
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.ServiceResponse
import online.drasavel.sdk.data.network.utils_network.callAPIServiceFlow
import online.drasavel.sdk.utils.filterParamsAPI

class PostGetUserByAccessTokenVM : ViewModel() {
    /**
     * Nothing in this class reads or writes this flag, so callers manage it themselves.
     */
    var hasFetchedData: Boolean = false
    private val requestChannel = MutableStateFlow(DataGetUserByAccessTokenPostAPI())

    @OptIn(ExperimentalCoroutinesApi::class)
    var response: LiveData<Resource<ServiceResponse<UserModel>>> = requestChannel
        .filter {
            filterParamsAPI(it.appKey, it.url)
        }
        .flatMapLatest { data ->
            callAPIServiceFlow {
                // flatMapLatest cancels this call if callAPI supplies newer data before it
                // finishes.
                RepositoryManager.User.postGetUserByAccessToken(data)
            }
        }.asLiveData()
        private set

    /**
     * Returns the same instance so the caller can observe response right after submitting. The
     * flow is only collected while that LiveData has an active observer.
     */
    fun callAPI(dataPostAPI: DataGetUserByAccessTokenPostAPI): PostGetUserByAccessTokenVM {
        requestChannel.value = dataPostAPI
        return this
    }
}
