/*
 * Carries the newsletter opt-in flag, read from and written to the JSON key newsletter_opt_in.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class TasksProfile(

    @SerializedName("newsletter_opt_in")
    val newsletterOptIn: Boolean

)
