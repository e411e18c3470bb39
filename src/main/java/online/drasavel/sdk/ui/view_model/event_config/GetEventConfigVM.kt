/*
 * Exposes the result of the event config request as LiveData. Each call to callAPI pushes its post
 * data into dataPost, and switchMap starts a new request through callAPIServiceLiveData. Observers
 * then follow only the LiveData of the latest request.
 */
package online.drasavel.sdk.ui.view_model.event_config

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import online.drasavel.sdk.data.model.DataEventButtonModel
import online.drasavel.sdk.data.model.data_api.DataEventConfigPostAPI
import online.drasavel.sdk.data.network.RepositoryManager
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.ServiceResponse
import online.drasavel.sdk.data.network.utils_network.callAPIServiceLiveData

class GetEventConfigVM : ViewModel() {

    /**
     * Starts with no value, so switchMap makes no request until callAPI has been called at least
     * once.
     */
    private val dataPost = MutableLiveData<DataEventConfigPostAPI>()

    /**
     * Each new dataPost value drops the previous inner LiveData, so a slower earlier response is
     * never delivered after a newer request.
     */
    val response: LiveData<Resource<ServiceResponse<DataEventButtonModel?>>> = dataPost.switchMap { input ->
        callAPIServiceLiveData {
            requestFunc = { RepositoryManager.EventConfig.getEventConfig(input!!) }
        }
    }

    /**
     * Returns this so a caller can chain, e.g. vm.callAPI(data).response.observe(...). Assigning
     * value must happen on the main thread.
     */
    fun callAPI(dataPostAPI: DataEventConfigPostAPI) : GetEventConfigVM{
        dataPost.value = dataPostAPI
        return this
    }

}
