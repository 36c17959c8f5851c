/*
 * Holds the state of a login and registration screen as pairs of a private mutable LiveData and a
 * read-only override exposed through the two implemented interfaces. UI actions raise one-shot
 * events by setting null into Unit? holders, which still notifies observers. Email login is
 * validated first, then both the email and the Facebook path call AuthRepository and end in
 * onRegistrationResult, which publishes either the result or an error state and then clears
 * progress. Facebook login only starts once registerFacebookCallback has been called, because its
 * success handler forwards the token. Registration fields load separately, and only non-empty
 * lists are published.
 */
package com.obvetix.radiolikemee.ui.registration

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obvetix.radiolikemee.commons.tracking.AccountStore
import com.obvetix.radiolikemee.data.AuthRepository
import com.obvetix.radiolikemee.model.CredentialBasic
import com.obvetix.radiolikemee.ui.fragments.login.LoginValidator
import com.obvetix.regiocastapi.model.account.Checkin
import com.obvetix.regiocastapi.model.account.ResponseError
import com.obvetix.regiocastapi.model.account.Schemata
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

internal class RegistrationViewModel : ViewModel(), RegistrationController, RegistrationActions {

  /**
   * Set true when a login request starts and false when its result arrives or reset is called.
   */
  private val _progress = MutableLiveData<Boolean>()

  override val progress: LiveData<Boolean>
    get() = _progress

  private val _loading = MutableLiveData<Boolean>()

  override val loading: LiveData<Boolean>
    get() = _loading

  private val _errorMessage = MutableLiveData<String>()

  override val errorMessage: LiveData<String>
    get() = _errorMessage

  private val _errorCode = MutableLiveData<Int>()

  override val errorCode: LiveData<Int>
    get() = _errorCode

  /**
   * Carries a failed attempt's repository error together with the email and password tried; reset
   * sets it to null, so observers must handle null.
   */
  private val _errorState = MutableLiveData<RegistrationError>()

  override val errorState: LiveData<RegistrationError>
    get() = _errorState

  /**
   * Event holders: each fire method sets null, which LiveData still dispatches as a new value, and
   * observers that subscribe later also receive it because LiveData replays the last value.
   */
  private val _cancelEvent = MutableLiveData<Unit?>()

  override val cancelEvent: LiveData<Unit?>
    get() = _cancelEvent

  private val _loginEvent = MutableLiveData<Unit?>()

  override val loginEvent: LiveData<Unit?>
    get() = _loginEvent

  private val _registerEvent = MutableLiveData<Unit?>()

  override val registerEvent: LiveData<Unit?>
    get() = _registerEvent

  private val _forgotPasswordEvent = MutableLiveData<Unit?>()

  override val forgotPasswordEvent: LiveData<Unit?>
    get() = _forgotPasswordEvent

  private val _continueEvent = MutableLiveData<Unit?>()

  override val continueEvent: LiveData<Unit?>
    get() = _continueEvent

  private val _retryEvent = MutableLiveData<Unit?>()

  override val retryEvent: LiveData<Unit?>
    get() = _retryEvent

  /**
   * setCredentials and reset only touch this holder; the saved credentials set by saveCredentials
   * are never cleared here.
   */
  private val _credentials = MutableLiveData<CredentialBasic>()

  override val credentials: LiveData<CredentialBasic>
    get() = _credentials

  private val _savedCredentials = MutableLiveData<CredentialBasic>()

  override val savedCredentials: LiveData<CredentialBasic>
    get() = _savedCredentials

  private val _registrationFields = MutableLiveData<List<Schemata>>()

  override val registrationFields: LiveData<List<Schemata>>
    get() = _registrationFields

  private val _facebookLoading = MutableLiveData<Boolean>()

  override val facebookLoading: LiveData<Boolean>
    get() = _facebookLoading

  private val _registrationResult = MutableLiveData<Checkin>()

  override val registrationResult: LiveData<Checkin>
    get() = _registrationResult

  private val _titleState = MutableLiveData<Boolean>()

  override val titleState: LiveData<Boolean>
    get() = _titleState

  private val _titleSelectionEvent = MutableLiveData<String>()

  override val titleSelectionEvent: LiveData<String>
    get() = _titleSelectionEvent

  private val _privacyPolicyEvent = MutableLiveData<Unit?>()

  override val privacyPolicyEvent: LiveData<Unit?>
    get() = _privacyPolicyEvent

  override fun setTitleState(visible: Boolean) {
    _titleState.value = visible
  }

  override fun openTitleSelection(currentTitle: String) {
    _titleSelectionEvent.value = currentTitle
  }

  override fun openPrivacyPolicy() {
    _privacyPolicyEvent.value = null
  }

  /** Forgets the last attempt: its error, its entered credentials and the progress. */
  override fun reset() {
    _errorState.value = null
    _credentials.value = null
    // Reset also hides progress, so a retry starts from a clean screen.
    setProgress(false)
  }

  override fun fireLoginEvent() {
    _loginEvent.value = null
  }

  override fun fireCancelEvent() {
    _cancelEvent.value = null
  }

  override fun fireRetryEvent() {
    _retryEvent.value = null
  }

  override fun fireRegisterEvent() {
    _registerEvent.value = null
  }

  override fun fireForgotPasswordEvent() {
    _forgotPasswordEvent.value = null
  }

  override fun fireContinueEvent() {
    _continueEvent.value = null
  }

  override fun saveCredentials(credentialBasic: CredentialBasic) {
    _savedCredentials.value = credentialBasic
  }

  override fun setFacebookLoading(loading: Boolean) {
    _facebookLoading.value = loading
  }

  override fun setCredentials(credentialBasic: CredentialBasic) {
    _credentials.value = credentialBasic
  }

  override fun setErrorMessage(title: String) {
    _errorMessage.value = title
  }

  override fun setProgress(progress: Boolean) {
    _progress.value = progress
  }

  /**
   * When validation fails no request is sent and progress stays off; validateCredentials has
   * already published the error code.
   */
  override fun login(credentialBasic: CredentialBasic, context: Context) {
    val email = credentialBasic.email
    val password = credentialBasic.password

    if (validateCredentials(email, password)) {
      setProgress(true)
      val authRepository = AuthRepository.getInstance(context)
      authRepository.login(context, email, password, object : AuthRepository.AuthCallback<Checkin> {
        override fun onResult(data: Checkin?, error: ResponseError?) {
          // Passing the credentials lets a failed result carry the email and password into the
          // error state.
          onRegistrationResult(data, error, credentialBasic, false, context)
        }
      })
    }
  }

  /**
   * Facebook login skips validation, and its results are reported with null credentials.
   */
  fun loginWithFacebook(token: AccessToken, context: Context) {
    setProgress(true)
    val authRepository = AuthRepository.getInstance(context)
    authRepository.loginWithFacebook(context, token.token, object : AuthRepository.AuthCallback<Checkin> {
      override fun onResult(data: Checkin?, error: ResponseError?) {
        onRegistrationResult(data, error, null, true, context)
      }
    })
  }

  /**
   * Non-null data wins and any error is ignored; otherwise an error state is built even if error
   * is null. Tracking runs before the result is published. Setting value requires the main thread,
   * so repository callbacks must arrive there.
   */
  private fun onRegistrationResult(data: Checkin?, error: ResponseError?, credentials: CredentialBasic?,
                                   isFacebookLogin: Boolean, context: Context) {
    if (data != null) {
      if (isFacebookLogin)
        AccountStore.trackFacebookLogin(context)
      else
        AccountStore.trackEmailLogin(context)
      _registrationResult.value = data
    } else {
      _errorState.value = RegistrationError(error, credentials?.email, credentials?.password)
    }
    setProgress(false)
  }

  /**
   * Cancel and error are ignored: progress has not been set yet at that point, so there is nothing
   * to undo.
   */
  override fun registerFacebookCallback(callbackManager: CallbackManager, context: Context) {
    LoginManager.getInstance().registerCallback(callbackManager,
        object : FacebookCallback<LoginResult> {
          override fun onCancel() {}
          override fun onError(error: FacebookException?) {}

          override fun onSuccess(loginResult: LoginResult) {
            val accessToken = loginResult.accessToken
            loginWithFacebook(accessToken, context)
          }
        })
  }


  /**
   * On failure the validator's errorResId is published through errorCode, and the caller sends
   * nothing.
   */
  private fun validateCredentials(email: String, password: String): Boolean {
    val validationResult = LoginValidator.validate(email, password)
    if (validationResult.isValid) {
      return true
    } else {
      _errorCode.value = validationResult.errorResId
    }
    return false
  }

  /**
   * Shows no progress; a null or empty list and any error are dropped silently, so
   * registrationFields keeps its previous value.
   */
  override fun loadRegistrationFields(context: Context) {
    val authRepository = AuthRepository.getInstance(context)
    authRepository.loadSchemata(object : AuthRepository.AuthCallback<List<Schemata>> {
      override fun onResult(data: List<Schemata>?, error: ResponseError?) {
        if (data != null && !data.isEmpty()) {
          _registrationFields.value = data
        }
      }
    })
  }
}
