/*
 * newInstance puts the message into the arguments, which the fragment keeps across recreation, and
 * onCreateDialog reads it back from there.
 */
package com.obvetix.radiolikemee.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A dialog with one message and an OK button.
 */
class AlertDialogFragment : DialogFragment() {

    /**
     * Without a message argument, the dialog shows no message. OK has no listener, so it only
     * dismisses the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(arguments?.getString(ARG_MESSAGE))
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        private const val ARG_MESSAGE = "message"

        @JvmStatic
        fun newInstance(message: String): AlertDialogFragment =
            AlertDialogFragment().apply { arguments = Bundle().apply { putString(ARG_MESSAGE, message) } }
    }
}
