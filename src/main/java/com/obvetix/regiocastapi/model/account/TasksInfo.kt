/*
 * Pairs the newsletter opt-in settings with the initial terms under their snake_case JSON keys.
 */
package com.obvetix.regiocastapi.model.account

import com.google.gson.annotations.SerializedName

data class TasksInfo(
    @SerializedName("newsletter_opt_in")
    var newsletterOptIn: NewsletterOptInInfo?,
    @SerializedName("terms_initial")
    var termsInitial: TermsInitial?
)
