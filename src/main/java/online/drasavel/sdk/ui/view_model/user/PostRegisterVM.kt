/*
 * Turns each submitted registration request into observable network results. callAPI writes the
 * request into a state flow, requests that pass filterParamsAPI on their appKey and url go to the
 * register call, and the resulting Resource states are published as LiveData.
 */
package online.drasavel.sdk.ui.view_model.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import online.drasavel.sdk.data.model.UserModel
import online.drasavel.sdk.data.model.data_api.DataRegisterPostAPI
import online.drasavel.sdk.data.network.RepositoryManager
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.ServiceResponse
import online.drasavel.sdk.data.network.utils_network.callAPIServiceFlow
import online.drasavel.sdk.utils.filterParamsAPI

class PostRegisterVM : ViewModel() {

    /**
     * Starts with a default request, which is emitted first and must pass the filter before any
     * call is made. Assigning a value equal to the current one emits nothing.
     */
    private val requestChannel = MutableStateFlow(DataRegisterPostAPI())
    val response: LiveData<Resource<ServiceResponse<UserModel>>> = requestChannel
        .filter {
            filterParamsAPI(it.appKey, it.url)
        }
        .flatMapLatest {
            callAPIServiceFlow<ServiceResponse<UserModel>> {
                RepositoryManager.User.postRegister(
                    it
                )
            }
        }
        .asLiveData()

    fun callAPI(dataPostAPI: DataRegisterPostAPI): PostRegisterVM {
        requestChannel.value = dataPostAPI
        return this
    }
}
