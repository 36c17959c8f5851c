package com.obvetix.radiolikemee.ui.registration

import com.obvetix.regiocastapi.model.account.ResponseError

/** A failed login: the backend's error and, for an e-mail login, what was entered. */
class RegistrationError(val error: ResponseError?, val email: String?, val password: String?)
