/*
 * Turns charge-to-game post data into a LiveData of the request result. callAPI writes into a
 * StateFlow, and each value that passes filterParamsAPI on its appKey and url is sent to
 * RepositoryManager.Payment.getChargeToGame through callAPIServiceFlow. Values that fail the check
 * never reach the network.
 */
package online.drasavel.sdk.ui.view_model.payment

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import online.drasavel.sdk.data.model.ChargeToGameResultModel
import online.drasavel.sdk.data.model.data_api.DataChargeToGamePostAPI
import online.drasavel.sdk.data.network.RepositoryManager
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.ServiceResponse
import online.drasavel.sdk.data.network.utils_network.callAPIServiceFlow
import online.drasavel.sdk.utils.filterParamsAPI

class GetChargeToGameVM : ViewModel(){

    /**
     * Changes nothing in the request flow here. Any code that sets or reads it sits outside this
     * class.
     */
    var hasFetchedData = false

    /**
     * Seeded with a default instance. That instance goes through the same filter when collection
     * starts, so it triggers a request only if filterParamsAPI accepts its appKey and url. A
     * StateFlow skips a value equal to the current one, so posting equal data twice makes only one
     * request.
     */
    private val requestChannel = MutableStateFlow(DataChargeToGamePostAPI())

    /**
     * flatMapLatest cancels a call still in flight when a newer accepted value arrives. asLiveData
     * collects only while response has an active observer.
     */
    val response: LiveData<Resource<ServiceResponse<ChargeToGameResultModel?>>> = requestChannel
        .filter { input ->
            filterParamsAPI(
                key = input.appKey,
                url = input.url
            )
        }.flatMapLatest { input->
            callAPIServiceFlow {
                RepositoryManager.Payment.getChargeToGame(input)
            }
        }.asLiveData()

    fun callAPI(dataPostAPI: DataChargeToGamePostAPI): GetChargeToGameVM {
        requestChannel.value = dataPostAPI // Sẽ tự động lọc theo filterParamsAPI
        return this
    }
}
