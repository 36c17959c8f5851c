/*
 * Runs the app's start-up as the screen side of IntroViewModel. The view model calls the IntroView
 * methods; this activity shows a splash, a page, a dialog or another activity, and each user
 * answer calls back into the view model to end that step. Every answer first puts the splash back,
 * so the page is gone while the next step works. Results from other activities and from the
 * permission prompt are told apart by request code. updateRequired and pageUrl are the only state
 * kept between calls.
 */
package com.obvetix.radiolikemee.ui.intro

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.sunshinelive.de.sunshinelive.R
import com.obvetix.radiolikemee.MainActivity
import com.obvetix.radiolikemee.commons.UserPreferences
import com.obvetix.radiolikemee.commons.startForwardActivity
import com.obvetix.radiolikemee.ui.NewsLetterActivity
import com.obvetix.radiolikemee.ui.dialogs.DialogUtils
import com.obvetix.radiolikemee.ui.intro.startup.IntroStep
import com.obvetix.radiolikemee.ui.tasks.TasksActivity

/**
 * The launcher: shows the splash while IntroViewModel runs the start-up steps, shows the pages
 * the steps ask for, hands each answer back to its step, then opens the main screen.
 */
class IntroActivity : AppCompatActivity(), IntroView, IntroPermissionFragment.IntroListener {

    private lateinit var viewModel: IntroViewModel
    private var pageUrl: String? = null
    private var updateRequired = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)
        // A hard update stays in force when the activity is recreated while its prompt is open.
        updateRequired = savedInstanceState?.getBoolean(STATE_UPDATE_REQUIRED) ?: false
        // The view model outlives recreation, and attachActivity is called on every onCreate after
        // the splash is shown, so it is handed each new instance.
        viewModel = ViewModelProviders.of(this, IntroViewModel.Factory(applicationContext))
            .get(IntroViewModel::class.java)
        showSplash()
        viewModel.attachActivity(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_UPDATE_REQUIRED, updateRequired)
    }

    override fun onResume() {
        super.onResume()
        // Back from a tapped splash ad: the stopped ads step ends now.
        viewModel.finishSplashAdsIfStopped()
    }

    private fun show(fragment: Fragment) {
        // commitAllowingStateLoss lets a step change the page even after the state has been saved,
        // for example while another activity or the permission prompt is in front, where commit
        // would throw.
        supportFragmentManager.beginTransaction().replace(R.id.introContainer, fragment).commitAllowingStateLoss()
    }

    private fun showSplash() = show(SplashFragment())

    private fun showPage(url: String?, step: IntroStep) {
        // Kept for onPrivacy, which opens the page last shown in a browser.
        pageUrl = url
        show(IntroPermissionFragment.newInstance(url, step))
    }

    override fun showForceUpdate(info: ForceUpdateInfo) {
        // Remembered before the update screen opens, because onActivityResult decides by it.
        updateRequired = info.required
        startActivityForResult(ForceUpdateActivity.createIntent(this, info), REQUEST_UPDATE)
    }

    override fun onUrlReceived(url: String?) = showPage(url, IntroStep.WELCOME)

    override fun showLocationRequest(url: String?) = showPage(url, IntroStep.LOCATION)

    override fun showDataPrivacy(url: String?) = showPage(url, IntroStep.DATA_PRIVACY)

    override fun requestMediaUpdate() {
        // The start page, loaded as the last step, already follows the new location.
    }

    override fun showEmailVerification() {
        val dialog = DialogUtils.newInstance(1, getString(R.string.intro_email_verification))
        // Any button of the dialog ends the verification step.
        dialog.setListener { _, _ -> viewModel.finishEmailVerification() }
        dialog.show(supportFragmentManager, "email_verification")
    }

    override fun showTasks() {
        startActivityForResult(TasksActivity.createIntent(this), REQUEST_TASKS)
    }

    /**
     * The last call of the start-up: the main screen opens, with the launch intent's extras;
     * showNewsletter (the account's open newsletter question) puts the newsletter screen over it.
     */
    override fun openMainScreen(showNewsletter: Boolean) {
        startForwardActivity(Intent(this, MainActivity::class.java))
        if (showNewsletter) startActivity(Intent(this, NewsLetterActivity::class.java))
        // finish takes the launcher off the back stack, so Back does not return to it.
        finish()
    }

    override fun onNext() {
        // The intro is marked completed before the welcome step ends.
        UserPreferences.getInstance(this).setIntroCompleted()
        showSplash()
        viewModel.finishWelcome()
    }

    override fun onAgree() {
        showSplash()
        // The step continues in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, REQUEST_LOCATION)
    }

    override fun onDisagree() {
        showSplash()
        viewModel.locate(false)
    }

    override fun onOk() {
        showSplash()
        viewModel.acceptPrivacy(true)
    }

    override fun onPrivacy() {
        // Nothing happens while no page has been shown.
        pageUrl?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_LOCATION) {
            // Granting either permission counts: coarse granted with fine denied still gives
            // locate(true). An empty result, as when the prompt is cancelled, gives false.
            viewModel.locate(grantResults.any { it == PackageManager.PERMISSION_GRANTED })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Whatever became of the account's tasks, the start goes on.
        if (requestCode == REQUEST_TASKS) viewModel.finishTasks()
        // Leaving the update screen with Back gives RESULT_CANCELED, which also closes the app.
        if (requestCode == REQUEST_UPDATE) {
            // Only an optional update may be put off; otherwise the app stays closed.
            if (resultCode == RESULT_OK && !updateRequired) viewModel.finishForceUpdate() else finish()
        }
    }

    companion object {
        private const val REQUEST_LOCATION = 1
        private const val REQUEST_UPDATE = 2
        private const val REQUEST_TASKS = 3
        private const val STATE_UPDATE_REQUIRED = "update_required"
        private val LOCATION_PERMISSIONS =
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, IntroActivity::class.java))
        }
    }
}
