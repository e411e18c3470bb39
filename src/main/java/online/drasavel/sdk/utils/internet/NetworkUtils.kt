/*
 * Reports whether the active network is connected; having no active network counts as offline.
 */
package online.drasavel.sdk.utils.internet

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean {
        // Reading the active network requires the ACCESS_NETWORK_STATE permission.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
