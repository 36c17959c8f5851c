/*
 * Ends the email step unless a pending email is stored and the user is not logged in; in that case
 * onEmailVerification is raised and the caller ends the step later through finish.
 */
package com.obvetix.radiolikemee.ui.intro.startup

import android.content.Context
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.data.AuthRepository

class EmailVerificationCheck(
    private val context: Context,
    private val onEmailVerification: () -> Unit,
    private val onFinished: () -> Unit,
    private val tag: String
) {
    fun start() {
        checkVerification()
    }

    fun finish() {
        onFinished()
    }

    private fun checkVerification() {
        val verifyEmail = UserPreferences.getInstance(context).getPendingEmail()
        if (verifyEmail != null) {
            if (AuthRepository.getInstance(context).isLoggedIn()) {
                // A logged-in user no longer needs the pending address, so it is cleared and later
                // starts take the finish branch.
                UserPreferences.getInstance(context).setPendingEmail(null)
                finish()
            } else {
                onEmailVerification()
            }
        } else {
            finish()
        }
    }
}
