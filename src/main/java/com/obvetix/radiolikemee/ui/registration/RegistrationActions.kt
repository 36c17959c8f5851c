/*
 * Every property is read-only LiveData, so observers can only watch; the fire methods and the two
 * setters are the only writes offered here. Unit? events carry no data, while titleSelectionEvent
 * carries a string and registrationResult a Checkin.
 */
package com.obvetix.radiolikemee.ui.registration

import androidx.lifecycle.LiveData
import com.obvetix.radiolikemee.model.CredentialBasic
import com.obvetix.regiocastapi.model.account.Checkin

/**
 * What the registration activity observes and fires: the screens' events and the login's outcome.
 */
interface RegistrationActions {
  val loading: LiveData<Boolean>
  val errorMessage: LiveData<String>
  val cancelEvent: LiveData<Unit?>
  val loginEvent: LiveData<Unit?>
  val registerEvent: LiveData<Unit?>
  val forgotPasswordEvent: LiveData<Unit?>
  val continueEvent: LiveData<Unit?>
  val retryEvent: LiveData<Unit?>
  val credentials: LiveData<CredentialBasic>
  /**
   * RegisterActivity takes a non-null value here as the cue to ask for the registration code.
   */
  val savedCredentials: LiveData<CredentialBasic>
  val facebookLoading: LiveData<Boolean>
  val registrationResult: LiveData<Checkin>
  val titleState: LiveData<Boolean>
  val titleSelectionEvent: LiveData<String>
  val privacyPolicyEvent: LiveData<Unit?>

  fun fireLoginEvent()
  fun fireCancelEvent()
  fun fireRetryEvent()
  fun fireContinueEvent()
  fun setFacebookLoading(loading: Boolean)
  fun setErrorMessage(title: String)
}
