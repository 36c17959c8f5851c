/*
 * Hides the soft keyboard of a view's window and shows long toasts; all the message variants end
 * in showErrorMessage.
 */
package com.obvetix.radiolikemee.commons

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.StringRes

/** The keyboard of a form and the short messages its checks show. */
object KeyboardUtils {

  @JvmStatic
  fun hideKeyboard(view: View?) {
    // A null view does nothing.
    view ?: return
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm?.hideSoftInputFromWindow(view.windowToken, 0)
  }

  /**
   * Resolves the string resource with the view's context first; showError makes exactly this call.
   */
  @JvmStatic
  fun showMessage(view: View, @StringRes message: Int) = showErrorMessage(view, view.context.getString(message))

  @JvmStatic
  fun showError(view: View, @StringRes message: Int) = showMessage(view, message)

  @JvmStatic
  fun showErrorMessage(view: View, message: String) = Toast.makeText(view.context, message, Toast.LENGTH_LONG).show()
}
