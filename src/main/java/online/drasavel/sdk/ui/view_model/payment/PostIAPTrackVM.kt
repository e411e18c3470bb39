/*
 * Posts IAP tracking data and exposes the outcome: callAPI sets the request LiveData, and
 * switchMap turns each value into a postIAPTrack call wrapped by callAPIServiceLiveData, read
 * through getResponse.
 */
package online.drasavel.sdk.ui.view_model.payment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import online.drasavel.sdk.data.model.data_api.DataIAPTrackPostAPI
import online.drasavel.sdk.data.network.RepositoryManager
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.ServiceResponseEmpty
import online.drasavel.sdk.data.network.utils_network.callAPIServiceLiveData

class PostIAPTrackVM : ViewModel() {

    /**
     * Holds no value at first, so no request is sent until callAPI runs.
     */
    private val dataPost : MutableLiveData<DataIAPTrackPostAPI> = MutableLiveData()

    private val responseResult: LiveData<Resource<ServiceResponseEmpty>> = dataPost.switchMap {
            callAPIServiceLiveData {
                requestFunc = {
                    RepositoryManager.Payment.postIAPTrack(
                        data = it
                    )
                }
            }
        }


    fun callAPI(dataPostAPI: DataIAPTrackPostAPI) : PostIAPTrackVM {
        // Needs the main thread; switchMap then drops the previous call's LiveData for the new
        // one.
        dataPost.value = dataPostAPI
        return this
    }

    fun getResponse() : LiveData<Resource<ServiceResponseEmpty>> {
        return responseResult
    }
}
