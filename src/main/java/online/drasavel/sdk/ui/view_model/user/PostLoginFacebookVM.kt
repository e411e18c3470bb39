/*
 * Turns Facebook login requests given to callAPI into a LiveData of results. Each request sits in
 * a state flow and must pass filterParamsAPI on appKey and url. It then starts
 * RepositoryManager.User.postLoginFacebook through callAPIServiceFlow.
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
import online.drasavel.sdk.data.model.data_api.DataLoginFacebookPostAPI
import online.drasavel.sdk.data.network.RepositoryManager
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.ServiceResponse
import online.drasavel.sdk.data.network.utils_network.callAPIServiceFlow
import online.drasavel.sdk.utils.filterParamsAPI

class PostLoginFacebookVM : ViewModel() {
    /**
     * Starts from a default request, which still meets the filter. A StateFlow drops a value equal
     * to its current one, so repeating an identical request starts no new call.
     */
    private val requestChannel = MutableStateFlow(DataLoginFacebookPostAPI())

    @OptIn(ExperimentalCoroutinesApi::class)
    var response: LiveData<Resource<ServiceResponse<UserModel>>> = requestChannel
        .filter { filterParamsAPI(it.appKey, it.url) }
        .flatMapLatest {
            callAPIServiceFlow({
                RepositoryManager.User.postLoginFacebook(it)
            })
        }
        .asLiveData()
        private set


    fun callAPI(dataPostAPI: DataLoginFacebookPostAPI) = this.apply {
        requestChannel.value = dataPostAPI
    }
}
