/*
 * Gathers unrelated helpers used across the app: a network check, API date formatting, dp
 * conversion, a password rule, a yes/no dialog and the Play services provider update.
 */
package com.obvetix.radiolikemee.util

import android.content.Context
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.net.ConnectivityManager
import app.network.ApiDateFormats
import java.util.Date

object ConnectivityChecker {

    /**
     * Whether the device has a connected network now.
     */
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        // A missing service and a missing active network both count as offline.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /** A date-time as the radio API reads it. */
    @JvmStatic
    fun formatDate(date: Date): String = ApiDateFormats.dateParser().format(date)

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = Math.round(dp * context.resources.displayMetrics.density)

    /** At least 8 characters, with letters and digits. */
    @JvmStatic
    fun isValidPassword(password: String?): Boolean = password != null && password.length >= 8 &&
        password.any { it.isLetter() } && password.any { it.isDigit() }

    /** Asks the question; yes runs [onConfirmed]. */
    @JvmStatic
    fun showConfirmation(activity: Activity?, message: Int, onConfirmed: DialogInterface.OnClickListener) {
        // Without an activity no dialog is shown; cancel only dismisses it.
        activity ?: return
        AlertDialog.Builder(activity).setMessage(message)
            .setPositiveButton(android.R.string.ok, onConfirmed)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Brings an old platform's TLS provider up to date through Play services. */
    @JvmStatic
    fun updateSecurityProvider(activity: Activity) {
        // Any failure, such as missing Play services, is logged and swallowed, so the caller goes
        // on.
        try {
            com.google.android.gms.security.ProviderInstaller.installIfNeeded(activity)
        } catch (e: Exception) {
            AppLogger.log("ConnectivityChecker", e.message)
        }
    }
}
