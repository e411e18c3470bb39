/*
 * Sends Google login requests through the same path as the Facebook view model. Requests set by
 * callAPI are checked by filterParamsAPI, then RepositoryManager.User.postLoginGoogle runs inside
 * callAPIServiceFlow, and results reach observers as LiveData.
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
import online.drasavel.sdk.data.model.data_api.DataLoginGooglePostAPI
import online.drasavel.sdk.data.network.RepositoryManager
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.ServiceResponse
import online.drasavel.sdk.data.network.utils_network.callAPIServiceFlow
import online.drasavel.sdk.utils.filterParamsAPI

class PostLoginGoogleVM : ViewModel() {
    private val requestChannel = MutableStateFlow(DataLoginGooglePostAPI())

    /**
     * asLiveData collects only while response has active observers. Requests set in the meantime
     * are conflated, so only the newest one is sent once observation starts.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    var response: LiveData<Resource<ServiceResponse<UserModel>>> = requestChannel
        .filter { filterParamsAPI(it.appKey, it.url) }
        .flatMapLatest {
            callAPIServiceFlow({
                RepositoryManager.User.postLoginGoogle(it)
            })
        }
        .asLiveData()
        private set

    /**
     * Returns this view model, so a caller can chain straight to response.
     */
    fun callAPI(dataPostAPI: DataLoginGooglePostAPI) = this.apply {
        requestChannel.value = dataPostAPI
    }
}
