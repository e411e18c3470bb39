/*
 * Supplies one shared function object that inflates FragmentSyncAccountSdkBinding, which the
 * fragment returns from getBindingInflater.
 */
package online.drasavel.sdk.ui.main.fragment.main

import android.view.LayoutInflater
import android.view.ViewGroup
import online.drasavel.sdk.databinding.FragmentSyncAccountSdkBinding

internal class SyncAccountSdkBindingInflater private constructor() : (LayoutInflater, ViewGroup?, Boolean) -> FragmentSyncAccountSdkBinding {
    override fun invoke(inflater: LayoutInflater, group: ViewGroup?, attach: Boolean) =
        FragmentSyncAccountSdkBinding.inflate(inflater, group, attach)

    companion object {
        val instance = SyncAccountSdkBindingInflater()
    }
}
