/*
 * Sends a role-log record for the stored user to the backend without waiting for the result. The
 * payload is built on the calling thread and then posted from a new IO coroutine, whose only
 * visible outcome is an error log. If no user is stored, nothing is sent. An Exception thrown
 * while building the payload is caught and logged, so the caller never receives it.
 */
package online.drasavel.sdk.data.manager

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import online.drasavel.sdk.R
import online.drasavel.sdk.data.model.data_api.DataLogRolePostAPI
import online.drasavel.sdk.data.network.RepositoryManager
import online.drasavel.sdk.data.network.utils_network.Resource
import online.drasavel.sdk.data.network.utils_network.callAPIServiceFlow
import online.drasavel.sdk.utils.DateTimeUtilsSDK
import online.drasavel.sdk.utils.HashUtilsSDK
import online.drasavel.sdk.utils.checkNull
import online.drasavel.sdk.utils.getMyDeviceId
import java.util.Date

internal object LogRoleManagerSDK {
    @SuppressLint("HardwareIds")
    fun postLogRole(
        context: Context,
        url: String,
        roleId: String,
        roleName: String,
        serverId: String
    ) {
        try {
            // The user id feeds both the payload and its hash. A null user stops here with a log
            // line and no request.
            val user = UserManagerSDK(context).getUser()
            if (user != null) {
                // The same timestamp value goes into both the payload and the hash, so the two
                // agree.
                val timeNumber = DateTimeUtilsSDK.formatTimeToNumber(Date())
                val postAPI = DataLogRolePostAPI(
                    url = url,
                    appKey = context.getString(R.string.APP_KEY),
                    appUserId = user.userId,
                    roleId = roleId,
                    roleName = roleName,
                    serverId = serverId,
                    osType = "android",
                    deviceId = getMyDeviceId(context),
                    timeNumber = timeNumber,
                    hashCode = HashUtilsSDK.getHashCodeLogRole(
                        context,
                        user.userId.checkNull(),
                        getMyDeviceId(context),
                        timeNumber
                    ),
                )
                // A new scope is created on every call and no reference to it is kept, so nothing
                // here can cancel the request, and it outlives this method.
                CoroutineScope(Dispatchers.IO).launch {
                    callAPIServiceFlow({
                        RepositoryManager.User.postLogRole(postAPI)
                    }, 0L).distinctUntilChanged().flatMapLatest { resource ->
                        flow {
                            // Consecutive equal resources are dropped by distinctUntilChanged;
                            // each remaining one passes through unchanged.
                            emit(resource)
                        }
                    }.collect { result ->
                        if (result.status == Resource.ERROR) {
                            Log.e(
                                "[SDK_LOG_ERROR]",
                                "logRole fail: ${result.message}"
                            )
                        }
                    }
                }
            } else Log.e("[SDK_LOG_ERROR]", "getUser = null")
        } catch (e: Exception) {
            Log.e("[SDK_LOG_ERROR]", e.message.checkNull())
        }
    }
}
