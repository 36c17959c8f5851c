/*
 * The login screen's fragment side. ButterKnife binds the fields, and registerTV is wired by hand
 * in onCreateView. Once the activity exists, presenter LiveData errors are shown against the
 * e-mail field. The Facebook flow runs through callbackManager, which must receive
 * onActivityResult, and the binding is released in onDestroyView.
 */
package com.obvetix.radiolikemee.ui.fragments.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.sunshinelive.de.sunshinelive.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.obvetix.radiolikemee.commons.KeyboardUtils;
import com.obvetix.radiolikemee.model.CredentialBasic;
import com.obvetix.radiolikemee.ui.fragments.IntroBaseFragment;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import java.util.Collections;

/**
 * Login with e-mail and password, with Facebook, or a reset of a forgotten password; the register
 * text leads on to the registration form.
 */
public class LoginFragment extends IntroBaseFragment {

  /**
   * The simple class name, for use as a fragment tag.
   */
  public static final String TAG = LoginFragment.class.getSimpleName();

  /**
   * Package-visible so ButterKnife.bind can assign them; null before onCreateView.
   */
  EditText emailET;
  EditText passwordET;
  CustomTextView registerTV;
  Button loginButton;
  View facebookLogin;
  View forgotPassword;
  TextView facebookPrivacy;

  private Unbinder unbinder;
  /**
   * One manager per fragment instance; the callback registered in onActivityCreated gets the login
   * result only through onActivityResult below.
   */
  private final CallbackManager callbackManager = CallbackManager.Factory.create();

  public static IntroBaseFragment newInstance() {
    return new LoginFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_login, container, false);
    // Binding must come before registerTV is used, because bind is what sets the field.
    unbinder = ButterKnife.bind(this, view);
    registerTV.setOnClickListener(v -> presenter.fireRegisterEvent());
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Observing with the view's lifecycle removes these observers when the view is destroyed, so
    // they do not outlive the bound views.
    presenter.getErrorCode().observe(getViewLifecycleOwner(), code -> {
      if (code != null) KeyboardUtils.showMessage(emailET, code);
    });
    presenter.getErrorState().observe(getViewLifecycleOwner(), state -> {
      if (state == null) return;
      // Prefers the error's own message; a state with no error, or an error with no message, shows
      // error_login instead.
      String message = state.getError() != null ? state.getError().getMessage() : null;
      KeyboardUtils.showErrorMessage(emailET, message != null ? message : getString(R.string.error_login));
    });
    presenter.registerFacebookCallback(callbackManager, getActivity());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards results so the Facebook SDK can finish a login started by onFacebookButtonClick.
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }

  void onLoginClick(View v) {
    KeyboardUtils.hideKeyboard(v);
    // The typed text is passed as is, without trimming.
    submitCredentials(emailET.getText().toString(), passwordET.getText().toString());
  }

  void onFacebookButtonClick() {
    // Requests only the email read permission; the outcome returns through onActivityResult.
    LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("email"));
  }

  void onForgotPasswordClick() {
    // Stores the typed e-mail with an empty password before firing the event, so the presenter
    // holds the address when the event is handled.
    presenter.setCredentials(new CredentialBasic(emailET.getText().toString(), "", false));
    presenter.fireForgotPasswordEvent();
  }
}
