/*
 * Accepts an optional + followed by digits, 20 characters at most in total, so an empty string
 * also passes.
 */
package com.obvetix.radiolikemee.util

object PhoneValidator {
    @JvmStatic
    fun isValid(phoneNumber: String): Boolean {
        if (phoneNumber.length > 20) return false
        return Regex(PHONE_PATTERN).matches(phoneNumber)
    }

    private val PHONE_PATTERN =
        "^[+]?[0-9]{0,20}"
}
