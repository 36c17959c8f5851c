/*
 * Wraps one nullable session id, read from the JSON key sessionid.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class WebViewToken(@SerializedName("sessionid") var sessionId: String?)
