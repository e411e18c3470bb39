@file:JvmMultifileClass
@file:JvmName("AppFuncSDKKt")

package online.drasavel.sdk.utils

/** null becomes "". */
fun checkNull(value: String?): String = value ?: ""

@JvmName("checkNullExtension")
fun String?.checkNull(): String = checkNull(this)
