/*
 * The reply type of LoginService.refreshToken, wrapping a tokens object that may be null.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class TokenRefresh(

    @SerializedName("tokens")
    val tokens: TokensRefresh?

)
