/*
 * Pairs read-only state for the screens (progress, error code and state, and the registration
 * form's Schemata fields) with commands that change it. loadRegistrationFields and login take a
 * Context for their work, and registerFacebookCallback hooks a Facebook CallbackManager in.
 */
package com.obvetix.radiolikemee.ui.registration

import android.content.Context
import androidx.lifecycle.LiveData
import com.facebook.CallbackManager
import com.obvetix.radiolikemee.model.CredentialBasic
import com.obvetix.regiocastapi.model.account.Schemata

/**
 * What the login and registration screens ask of the state holder they share with their activity.
 */
interface RegistrationController {
  val progress: LiveData<Boolean>
  val errorCode: LiveData<Int>
  val errorState: LiveData<RegistrationError>
  val registrationFields: LiveData<List<Schemata>>

  fun setTitleState(visible: Boolean)
  fun login(credentialBasic: CredentialBasic, context: Context)
  fun reset()
  /**
   * RegisterActivity reads the saved credentials to confirm a registration, and the plain
   * credentials' e-mail for a password reset.
   */
  fun saveCredentials(credentialBasic: CredentialBasic)
  fun setCredentials(credentialBasic: CredentialBasic)
  fun setProgress(progress: Boolean)
  fun loadRegistrationFields(context: Context)
  fun openTitleSelection(currentTitle: String)
  fun openPrivacyPolicy()
  fun registerFacebookCallback(callbackManager: CallbackManager, context: Context)
  fun fireRegisterEvent()
  fun fireForgotPasswordEvent()
}
