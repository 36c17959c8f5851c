/*
 * Carries the same expires and id keys as Tokens, without a refresh string.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class TokensRefresh(@SerializedName("expires") var expires: Int,
                         @SerializedName("id") var id: String?)
