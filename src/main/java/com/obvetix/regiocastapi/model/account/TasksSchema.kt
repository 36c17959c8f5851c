/*
 * Holds the nullable NewsletterOptIn entry found under the JSON key newsletter_opt_in.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class TasksSchema(

    @SerializedName("newsletter_opt_in")
    var newsletterOptIn: NewsletterOptIn?

)
