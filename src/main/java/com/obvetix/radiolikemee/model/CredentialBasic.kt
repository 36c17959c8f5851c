/*
 * Holds an email, a password and an auto-login flag as one value.
 */
package com.obvetix.radiolikemee.model

data class CredentialBasic(
    val email: String, val password: String, val autoLogin: Boolean
)
