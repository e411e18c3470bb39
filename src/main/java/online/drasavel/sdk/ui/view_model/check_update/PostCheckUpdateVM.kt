/*
 * Turns check-update requests into a LiveData of network results. callAPI posts a request into
 * dataPost. switchMap then starts a repository call for each value and forwards that call's
 * LiveData through response.
 */
package online.drasavel.sdk.ui.view_model.check_update

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import online.drasavel.sdk.data.model.CheckUpdateModel
import online.drasavel.sdk.data.model.data_api.DataCheckUpdatePostAPI
import online.drasavel.sdk.data.network.RepositoryManager
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.ServiceResponse
import online.drasavel.sdk.data.network.utils_network.callAPIServiceLiveData

class PostCheckUpdateVM : ViewModel() {

    private val dataPost: MutableLiveData<DataCheckUpdatePostAPI> = MutableLiveData()

    /**
     * switchMap stops following the previous call's LiveData when a new request arrives. Nothing
     * is requested until callAPI sets a value and response has an active observer.
     */
    private var responseResult: LiveData<Resource<ServiceResponse<CheckUpdateModel>>> =
        dataPost.switchMap { dataRequest ->
            callAPIServiceLiveData<ServiceResponse<CheckUpdateModel>>({
                // The !! throws if a null request reaches dataPost; callAPI only accepts non-null
                // values.
                requestFunc = { RepositoryManager.CheckUpdate.postCheckUpdate(dataRequest!!) }
            })
        }

    val response: LiveData<Resource<ServiceResponse<CheckUpdateModel>>>
        get() {
            return responseResult
        }

    fun callAPI(dataPostAPI: DataCheckUpdatePostAPI): PostCheckUpdateVM {
        // Assigning value must happen on the main thread, as MutableLiveData.setValue requires.
        dataPost.value = dataPostAPI
        return this
    }

}
