/*
 * Registers the SDK's view models with Koin and adds a debounce extension for LiveData. The module
 * only wires constructors, while debounce sits between a LiveData source and its observers and
 * holds back rapid changes.
 */
package online.drasavel.sdk.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import online.drasavel.sdk.ui.view_model.GetConfigVM
import online.drasavel.sdk.ui.view_model.check_update.PostCheckUpdateVM
import online.drasavel.sdk.ui.view_model.event_config.GetEventConfigVM
import online.drasavel.sdk.ui.view_model.payment.GetChargeToGameVM
import online.drasavel.sdk.ui.view_model.payment.GetCreateTransVM
import online.drasavel.sdk.ui.view_model.payment.GetDefinePackageVM
import online.drasavel.sdk.ui.view_model.payment.PostIAPTrackVM
import online.drasavel.sdk.ui.view_model.user.PostForgotPasswordVM
import online.drasavel.sdk.ui.view_model.user.PostGetUserByAccessTokenVM
import online.drasavel.sdk.ui.view_model.user.PostLoginFacebookVM
import online.drasavel.sdk.ui.view_model.user.PostLoginGoogleVM
import online.drasavel.sdk.ui.view_model.user.PostLoginQuickDeviceVM
import online.drasavel.sdk.ui.view_model.user.PostLoginVM
import online.drasavel.sdk.ui.view_model.user.PostRegisterVM
import online.drasavel.sdk.ui.view_model.user.PostSyncAccountVM
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Each view model gets a Koin viewModel factory with a no-argument constructor, so none of them
 * has dependencies injected here.
 */
val viewModelModule = module {
    viewModel { PostLoginVM() }
    viewModel { GetEventConfigVM() }
    viewModel { GetConfigVM() }
    viewModel { PostLoginQuickDeviceVM() }
    viewModel { PostLoginGoogleVM() }
    viewModel { PostLoginFacebookVM() }
    viewModel { PostGetUserByAccessTokenVM() }
    viewModel { PostForgotPasswordVM() }
    viewModel { PostRegisterVM() }
    viewModel { GetDefinePackageVM() }
    viewModel { GetCreateTransVM() }
    viewModel { GetChargeToGameVM() }
    viewModel { PostCheckUpdateVM() }
    viewModel { PostIAPTrackVM() }
    viewModel { PostSyncAccountVM() }
}

/** Emits the source's latest value once it has stayed unchanged for [mills] milliseconds. */
fun <T> LiveData<T>.debounce(mills: Long = 1000): MediatorLiveData<T> {
    val result = MediatorLiveData<T>()
    val source = this
    // This job is shared by every emission of the source, so at most one delayed emission is
    // pending at a time.
    var job: Job? = null
    result.addSource(source) {
        // Cancelling the earlier wait restarts the timer. For example, with the default of 1000,
        // changes at 0 ms and 400 ms produce one emission, at about 1400 ms.
        job?.cancel()
        // Main is used because assigning LiveData.value must happen on the main thread.
        job = CoroutineScope(Dispatchers.Main).launch {
            delay(mills)
            // The source is read when the timer fires, not captured at the time of the change.
            result.value = source.value
        }
    }
    return result
}
