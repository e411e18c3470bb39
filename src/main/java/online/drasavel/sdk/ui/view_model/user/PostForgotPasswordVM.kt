/*
 * Turns each forgot-password request passed to callAPI into a repository call and publishes its
 * Resource results as LiveData; a newer request cancels the one still running.
 */
package online.drasavel.sdk.ui.view_model.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import online.drasavel.sdk.data.model.data_api.DataForgotPasswordPostAPI
import online.drasavel.sdk.data.network.RepositoryManager
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.ServiceResponseEmpty
import online.drasavel.sdk.data.network.utils_network.callAPIServiceFlow
import online.drasavel.sdk.utils.filterParamsAPI

class PostForgotPasswordVM : ViewModel() {
    /**
     * Starts with a default request object. StateFlow skips a value equal to the current one, so
     * sending identical data again does not trigger another call.
     */
    private val requestChannel = MutableStateFlow(DataForgotPasswordPostAPI())

    @OptIn(ExperimentalCoroutinesApi::class)
    var response: LiveData<Resource<ServiceResponseEmpty>> = requestChannel
        .filter {
            // Requests for which filterParamsAPI returns false never reach the repository.
            filterParamsAPI(it.appKey, it.url)
        }
        .flatMapLatest { data ->
            callAPIServiceFlow {
                RepositoryManager.User.postForgotPassword(data)
            }
        }.asLiveData()
        private set

    fun callAPI(dataPostAPI: DataForgotPasswordPostAPI): PostForgotPasswordVM {
        requestChannel.value = dataPostAPI
        return this
    }
}
