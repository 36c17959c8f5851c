/*
 * Retrofit callback whose response and failure handlers both do nothing, so results and errors are
 * discarded.
 */
package app.network

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NoOpCallback<T> : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {

    }

    override fun onFailure(call: Call<T>, t: Throwable) {

    }
}
