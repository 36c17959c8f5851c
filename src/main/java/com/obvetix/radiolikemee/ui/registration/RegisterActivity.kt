package com.obvetix.radiolikemee.ui.registration

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.network.ApiCallback
import app.network.ResultHandler
import app.sunshinelive.de.sunshinelive.R
import com.obvetix.radiolikemee.data.AuthRepository
import com.obvetix.radiolikemee.data.RadioClient
import com.obvetix.radiolikemee.model.CredentialBasic
import com.obvetix.radiolikemee.ui.fragments.BaseMainFragment
import com.obvetix.radiolikemee.ui.fragments.login.LoginFragment
import com.obvetix.radiolikemee.ui.fragments.login.RegisterFragment
import com.obvetix.radiolikemee.ui.fragments.login.SelectTitleFragment
import com.obvetix.regiocastapi.model.MainConfig
import com.obvetix.regiocastapi.model.UpdateInfoHeaders
import com.obvetix.regiocastapi.model.account.Email
import com.obvetix.regiocastapi.model.account.EmailCode
import com.obvetix.regiocastapi.model.account.EmailPasswordCode
import com.obvetix.regiocastapi.model.account.ResponseError
import com.obvetix.regiocastapi.model.account.ResponseOk

/**
 * Login, registration and the e-mail code steps: registration's confirmation, a changed e-mail's
 * confirmation ("update_email", "email_to_confirm") and a forgotten password's reset. A login ends
 * it with RESULT_OK and the extras it was started with, so a deferred favourite can be replayed.
 */
class RegisterActivity : AppCompatActivity(), BaseMainFragment.MainFragmentListener {

    private enum class Step { REGISTRATION, EMAIL, PASSWORD }

    private lateinit var model: RegistrationViewModel
    private var step = Step.REGISTRATION
    private var email = ""

    private val confirmPanel by lazy { findViewById<View>(R.id.confirm_panel) }
    private val codeET by lazy { findViewById<EditText>(R.id.confirm_code) }
    private val passwordET by lazy { findViewById<EditText>(R.id.confirm_password) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        model = ViewModelProviders.of(this).get(RegistrationViewModel::class.java)
        findViewById<Button>(R.id.confirm_button).setOnClickListener { confirm() }

        model.registerEvent.observe(this, Observer { show(RegisterFragment.newInstance()) })
        model.titleSelectionEvent.observe(this, Observer { show(SelectTitleFragment.newInstance(it)) })
        model.privacyPolicyEvent.observe(this, Observer { openPrivacyPolicy() })
        model.forgotPasswordEvent.observe(this, Observer { resetPassword(model.credentials.value?.email.orEmpty()) })
        model.savedCredentials.observe(this, Observer { if (it != null) showConfirmation(Step.REGISTRATION, it.email) })
        model.titleState.observe(this, Observer { supportActionBar?.setDisplayShowTitleEnabled(it) })
        model.progress.observe(this, Observer {
            findViewById<View>(R.id.register_progress).visibility = if (it == true) View.VISIBLE else View.GONE
        })
        model.registrationResult.observe(this, Observer {
            setResult(Activity.RESULT_OK, Intent().putExtras(intent))
            finish()
        })

        if (intent.getBooleanExtra(EXTRA_UPDATE_EMAIL, false)) {
            showConfirmation(Step.EMAIL, intent.getStringExtra(EXTRA_EMAIL_TO_CONFIRM).orEmpty())
        } else if (savedInstanceState == null) {
            show(if (intent.getBooleanExtra(EXTRA_SHOW_LOGIN, true)) LoginFragment.newInstance() else RegisterFragment.newInstance(), false)
        }
    }

    private fun show(fragment: Fragment, backStack: Boolean = true) {
        confirmPanel.visibility = View.GONE
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.register_container, fragment)
        if (backStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    private fun showConfirmation(step: Step, email: String) {
        this.step = step
        this.email = email
        supportFragmentManager.findFragmentById(R.id.register_container)?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }
        findViewById<TextView>(R.id.confirm_text).text = getString(R.string.confirm_registration, email)
        passwordET.visibility = if (step == Step.PASSWORD) View.VISIBLE else View.GONE
        confirmPanel.visibility = View.VISIBLE
    }

    private fun confirm() {
        val client = AuthRepository.getInstance(this).client
        val code = codeET.text.toString()
        when (step) {
            Step.REGISTRATION -> client.confirmRegistration(EmailCode(code, email), done {
                model.savedCredentials.value?.let { model.login(it, this) }
            })
            Step.EMAIL -> client.verifyEmail(EmailCode(code, email), done {
                setResult(Activity.RESULT_OK)
                finish()
            })
            Step.PASSWORD -> {
                val password = passwordET.text.toString()
                client.refreshPassword(EmailPasswordCode(code, email, password), done {
                    model.login(CredentialBasic(email, password, false), this)
                })
            }
        }
    }

    private fun resetPassword(email: String) {
        AuthRepository.getInstance(this).client.resetPassword(Email(email), done { showConfirmation(Step.PASSWORD, email) })
    }

    private fun done(onSuccess: () -> Unit) = object : ApiCallback<ResponseOk> {
        override fun onSuccess(data: ResponseOk?) = onSuccess()

        override fun onError(error: ResponseError) {
            Toast.makeText(this@RegisterActivity, error.message ?: getString(R.string.error_login), Toast.LENGTH_LONG).show()
        }
    }

    private fun openPrivacyPolicy() {
        RadioClient.getInstance(this).loadMainConfig(object : ResultHandler<MainConfig> {
            override fun onResult(result: MainConfig, updateInfo: UpdateInfoHeaders?) {
                result.result?.endpoints?.onboardingPrivacy?.let {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                }
            }

            override fun onServerError(code: Int, description: String) {}

            override fun onMessage(message: String?) {}
        })
    }

    override fun onOpenFragment(fragment: BaseMainFragment, title: String?, subtitle: String?) = show(fragment)

    override fun onResumed() {}
    override fun onPaused() {}
    override fun onTitleStateChanged(isVisible: Boolean) {}
    override fun onOpenContent(type: String?, id: String?, imageURL: String?, title: String?, subTitle: String?, imagePath: String?, date: String?) {}
    override fun onCleared() {}
    override fun onReset() {}
    override fun onRefresh() {}
    override fun onPageSelected(page: Int) {}

    companion object {
        private const val EXTRA_SHOW_LOGIN = "show_login"
        private const val EXTRA_UPDATE_EMAIL = "update_email"
        private const val EXTRA_EMAIL_TO_CONFIRM = "email_to_confirm"

        /** [showLogin] false opens the registration form instead of the login. */
        @JvmStatic
        @JvmOverloads
        fun createIntent(context: Context, showLogin: Boolean = true): Intent =
            Intent(context, RegisterActivity::class.java).putExtra(EXTRA_SHOW_LOGIN, showLogin)
    }
}
