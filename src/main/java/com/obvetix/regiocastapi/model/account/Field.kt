/*
 * Holds a field key, label and type, each an optional string mapped by Gson.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class Field(@SerializedName("field") var field: String?,
                 @SerializedName("label") var label: String?,
                 @SerializedName("type") var type: String?)
