/*
 * Provides a debug screen that edits the radio client's base url and can start the wrong-direction
 * warning service. The url field is pre-filled from BaseUrlStore. The change button validates the
 * input, clears the stored main config and resets RadioClient to the new url, and the remove
 * button restores the default. Alerts from the warning service arrive as broadcasts, and each
 * broadcast's action text is shown in a dialog.
 */
package com.obvetix.radiolikemee

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.URLUtil
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.sunshinelive.de.sunshinelive.R
import com.obvetix.radiolikemee.commons.AppPreferences
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.radiolikemee.storage.BaseUrlStore
import com.obvetix.radiolikemee.services.WdwLocationService
import com.obvetix.radiolikemee.ui.dialog.AlertDialogFragment
import com.obvetix.radiolikemee.wrongdirection.ReceiverRegistrar
import com.obvetix.radiolikemee.wrongdirection.WarningActionHelper

class DebugActivity : AppCompatActivity() {

    /**
     * Uses the broadcast's action string itself as the alert text, and ignores a broadcast that
     * has no action.
     */
    private val alertReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val toastMessage = intent.action ?: return
            showWwdAlert(toastMessage)
        }
    }

    /**
     * Starts the service and registers the receiver only when WarningActionHelper reports wrong
     * direction; otherwise pressing the button does nothing.
     */
    private fun startWdwIfEnabled() {
        if (WarningActionHelper.isWrongDirection()) {
            startService(Intent(this, WdwLocationService::class.java))
            ReceiverRegistrar.register(this, alertReceiver)
        }
    }

    private fun showWwdAlert(toastMessage: String) {
        AlertDialogFragment.newInstance(toastMessage).show(supportFragmentManager, "WWD_ALERT_DIALOG")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // A missing stored url leaves the field at whatever the layout provides.
        val baseUrl = BaseUrlStore(this).getBaseUrl()

        if (baseUrl != null) {
            val editText = findViewById<EditText>(R.id.editTextUrl)
            editText.setText(baseUrl)
        }

        findViewById<Button>(R.id.buttonChangeUrl).setOnClickListener {
            val url = findViewById<EditText>(R.id.editTextUrl).text.toString()

            // Invalid text leaves both the stored main config and the client untouched.
            if (URLUtil.isValidUrl(url)) {
                AppPreferences.setMainConfig(this, null)
                RadioClient.reset(this, url)
                Toast.makeText(this, "New base url set!", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "Url is not valid!", Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<Button>(R.id.buttonRemoveUrl).setOnClickListener {
            RadioClient.resetToDefault(this)
            findViewById<EditText>(R.id.editTextUrl).setText("")
            Toast.makeText(this, "Url reset to default", Toast.LENGTH_SHORT).show()
        }

        findViewById<Button>(R.id.buttonStartWdw).setOnClickListener { startWdwIfEnabled() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters on every destroy, including when the warning button was never pressed.
        ReceiverRegistrar.unregister(this, alertReceiver)
    }
}
