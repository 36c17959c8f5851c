/*
 * Implementations check which of the two nullable arguments is set.
 */
package com.obvetix.radiolikemee.data

import com.obvetix.regiocastapi.model.account.ResponseError

/**
 * The outcome of an account request: data on success, else the error.
 */
fun interface AuthCallback<T> {
    fun onResult(data: T?, error: ResponseError?)
}
