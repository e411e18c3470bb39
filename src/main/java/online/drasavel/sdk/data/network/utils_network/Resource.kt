/*
 * Wraps an API outcome as loading, success or error. Each companion factory sets the status and
 * fills only its own fields, so data stays null unless the outcome is success and message stays
 * empty unless it is error.
 */
package online.drasavel.sdk.data.network.utils_network

import androidx.annotation.IntDef

data class Resource<T : BaseApiResponse>(
    @Status val status: Int = 0,
    val message: String = "",
    val code: Int = 0,
    val errorType: Int = 0,
    val data: T? = null,
) {
    companion object {
        fun <T: BaseApiResponse> error(errorType: Int = 0, code: Int = 0, message: String = ""): Resource<T> {
            return Resource(status = ERROR, message = message, code = code, errorType = errorType)
        }

        fun <T: BaseApiResponse> success(response: T, code: Int = 0): Resource<T> {
            return Resource(status = SUCCESS, data = response, code = code)
        }

        fun <T: BaseApiResponse> loading(): Resource<T> {
            return Resource(status = LOADING)
        }

        const val SUCCESS = 90
        const val LOADING = 91
        const val ERROR = 92
    }

    /**
     * With source retention, lint checks status values against the three constants, but nothing is
     * enforced at runtime.
     */
    @IntDef(LOADING, ERROR, SUCCESS)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Status
}
