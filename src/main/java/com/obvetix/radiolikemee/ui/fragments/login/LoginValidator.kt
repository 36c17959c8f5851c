/*
 * A pure check run before an e-mail login; the first failing rule decides the message.
 */
package com.obvetix.radiolikemee.ui.fragments.login

import android.util.Patterns
import androidx.annotation.StringRes
import app.sunshinelive.de.sunshinelive.R

/** Checks an e-mail login's input before anything is sent. */
object LoginValidator {

  class Result(val isValid: Boolean, @StringRes val errorResId: Int)

  @JvmStatic
  fun validate(email: String, password: String): Result = when {
    email.isBlank() -> Result(false, R.string.error_enter_email)
    !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches() -> Result(false, R.string.error_email_invalid)
    password.isEmpty() -> Result(false, R.string.error_enter_password)
    else -> Result(true, 0)
  }
}
