/*
 * Receives one request's outcome: onSuccess gets a possibly null body, and onError falls back to
 * CallbackDefaults.defaultOnError unless overridden.
 */
package app.network

import com.obvetix.regiocastapi.model.account.ResponseError

interface ApiCallback<T> {

    fun onSuccess(data: T?)

    fun onError(error: ResponseError) {
        CallbackDefaults.defaultOnError(this, error)
    }

    object CallbackDefaults {

        internal fun <T> defaultOnError(callback: ApiCallback<T>, error: ResponseError) {
        }

    }

}
