package com.obvetix.radiolikemee.model

/** The profile as the profile screen shows and compares it. */
class ProfileData(
    val gender: String?, val firstName: String?, val lastName: String?, var email: String?,
    val phone: String?, val address: String?, val zip: String?, val birthday: String?,
    val city: String?, val isNewsletterOptIn: Boolean
)
