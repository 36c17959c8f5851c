/*
 * Maps one terms entry from JSON: an enabled flag, a list of inclusion flags, an optional label
 * and type, and whether it shows on the profile and on registration.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class TermsInitial(

    @SerializedName("enabled")
    var enabled: Boolean,

    @SerializedName("inclusion")
    var inclusion: List<Boolean>,

    @SerializedName("label")
    var label: String?,

    @SerializedName("show_on_profile")
    var showOnProfile: Boolean,

    @SerializedName("show_on_registration")
    var showOnRegistration: Boolean,

    @SerializedName("type")
    var type: String?

)
