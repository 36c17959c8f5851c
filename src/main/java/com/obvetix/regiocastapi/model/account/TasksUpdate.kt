/*
 * Carries a newsletter opt-in Boolean, serialized under the key newsletter_opt_in.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class TasksUpdate(

    @SerializedName("newsletter_opt_in")
    val newsletterOptIn: Boolean

)
