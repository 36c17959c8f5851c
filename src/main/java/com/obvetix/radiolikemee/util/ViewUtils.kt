package com.obvetix.radiolikemee.util

import android.app.Activity
import android.view.View
import android.widget.TextView
import android.view.inputmethod.InputMethodManager

class ViewUtils {
    companion object {
        /**
         * Exposed as static so Java callers can use ViewUtils.hideKeyboard without going through
         * the companion.
         */
        @JvmStatic
        fun hideKeyboard(activity: Activity) {
            val imm: InputMethodManager =
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            //Find the currently focused view, so we can grab the correct window token from it.
            var view: View? = activity.currentFocus
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = View(activity)
            }
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        // Removes focus from the given views
        @JvmStatic
        fun clearFocus(vararg views: View?) {
            // Null entries are skipped, so callers may pass nullable references directly.
            for (view in views) {
                if (view != null) {
                    view.clearFocus()
                }
            }
        }

        // Removes the error marks from the given fields
        @JvmStatic
        fun clearFields(vararg views: TextView?) {
            for (view in views) view?.error = null
        }
    }
}
