/*
 * The type and message live in the fragment's arguments, set by newInstance, and onCreateDialog
 * reads them back each time it builds the AlertDialog. The listener lives only in a field that the
 * caller sets after creation.
 */
package com.obvetix.radiolikemee.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.sunshinelive.de.sunshinelive.R;

/**
 * A message dialog: type 0 is an error, any other type a notice. Its button reports to the
 * listener, when one is set.
 */
public class DialogUtils extends DialogFragment {

    public interface MessageDialogListener {
        void onButtonClicked(Dialog dialog, int action);
    }

    /**
     * Not kept in the arguments, so a recreated dialog has no listener until setListener is called
     * again.
     */
    private MessageDialogListener listener;

    public static DialogUtils newInstance(int type, String message) {
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        arguments.putString("message", message);
        DialogUtils dialog = new DialogUtils();
        dialog.setArguments(arguments);
        return dialog;
    }

    public void setListener(MessageDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws when the fragment was made without newInstance.
        Bundle arguments = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(arguments.getInt("type") == 0 ? R.string.dialog_title_error : R.string.dialog_title_info)
                .setMessage(arguments.getString("message"))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        // which is always DialogInterface.BUTTON_POSITIVE, since OK is the only
                        // button.
                        listener.onButtonClicked((Dialog) dialog, which);
                    }
                })
                .create();
    }
}
