/*
 * Runs a define-package request and exposes its result as LiveData: callAPI puts request data into
 * a state flow, requests failing filterParamsAPI on appKey and url are dropped, and each remaining
 * one calls RepositoryManager.Payment.getListDefinePackage.
 */
package online.drasavel.sdk.ui.view_model.payment

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import online.drasavel.sdk.data.model.DataDefinePackageModel
import online.drasavel.sdk.data.model.data_api.DataDefinePackagePostAPI
import online.drasavel.sdk.data.network.RepositoryManager
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.ServiceResponse
import online.drasavel.sdk.data.network.utils_network.callAPIServiceFlow
import online.drasavel.sdk.utils.filterParamsAPI

class GetDefinePackageVM : ViewModel() {

    /**
     * Starts with a default request, which also passes through the filter; setting a value equal
     * to the current one emits nothing.
     */
    private val requestChannel = MutableStateFlow(DataDefinePackagePostAPI())

    val response: LiveData<Resource<ServiceResponse<DataDefinePackageModel>>> = requestChannel
        .filter { filterParamsAPI(it.appKey, it.url) }
        .flatMapLatest {
            callAPIServiceFlow {
                RepositoryManager.Payment.getListDefinePackage(
                    data = it
                )
            }
        }.asLiveData()


    fun callAPI(dataPostAPI: DataDefinePackagePostAPI): GetDefinePackageVM {
        requestChannel.value = dataPostAPI
        return this
    }
    var hasFetchedData: Boolean = false
}
