package com.obvetix.radiolikemee.ui.intro

/**
 * An update the config asks for: required (hard) or optional (soft), with the page to show.
 */
data class ForceUpdateInfo(val required: Boolean, val url: String)
