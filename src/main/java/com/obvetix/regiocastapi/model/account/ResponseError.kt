/*
 * Pairs a numeric error code with an optional message.
 */
package com.obvetix.regiocastapi.model.account

data class ResponseError(val code: Int, val message: String?)
