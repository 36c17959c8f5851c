/*
 * Gathers the newsletter opt-in, the fields list and the other task entries, each of which is
 * nullable.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class Tasks(
    @SerializedName("newsletter_opt_in")
    var newsletterOptIn: NewsletterOptIn?,
    @SerializedName("fields")
    var fields: List<Field>?,
    @SerializedName("other")
    var other: List<Other>?
)
