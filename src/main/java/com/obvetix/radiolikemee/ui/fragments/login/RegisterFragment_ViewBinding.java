/*
 * Connects a RegisterFragment to its inflated layout through Butterknife. The constructor looks up
 * each required view by id inside source and assigns it to the fragment's fields. It also attaches
 * debounced click listeners that forward to onBirthDayClicked, onRegisterClick and
 * selectTitleClick. unbind() nulls the fields and detaches those listeners, and a second call
 * throws.
 */
package com.obvetix.radiolikemee.ui.fragments.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sunshinelive.de.sunshinelive.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetix.ui_controls.controls.fonts.CustomTextView;

public class RegisterFragment_ViewBinding implements Unbinder {
  /**
   * Nulled in unbind(); a null value means the binding is already released.
   */
  private RegisterFragment target;

  /**
   * The select_title view has no fragment field; this reference exists only so unbind() can remove
   * its listener.
   */
  private View viewSelectTitle;

  /**
   * Kept apart from the fragment's fields so listener removal still works after those fields are
   * nulled.
   */
  private View viewBirthday;

  private View viewRegisterButton;

  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the quoted field when the id is absent, so a layout
    // missing any bound view fails at bind time.
    target.firstNameET = Utils.findRequiredViewAsType(source, R.id.registration_first_name, "field 'firstNameET'", EditText.class);
    target.lastNameET = Utils.findRequiredViewAsType(source, R.id.registration_last_name, "field 'lastNameET'", EditText.class);
    target.emailET = Utils.findRequiredViewAsType(source, R.id.registration_email, "field 'emailET'", EditText.class);
    target.phoneET = Utils.findRequiredViewAsType(source, R.id.registration_phone, "field 'phoneET'", EditText.class);
    // Looked up once and then cast to TextView, so the field and the click listener share one
    // instance.
    view = Utils.findRequiredView(source, R.id.registration_birthday, "field 'birthdayET' and method 'onBirthDayClicked'");
    target.birthdayET = Utils.castView(view, R.id.registration_birthday, "field 'birthdayET'", TextView.class);
    viewBirthday = view;
    // Clicks that follow an accepted one too quickly are ignored, so a double tap opens only one
    // date picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBirthDayClicked(v);
      }
    });
    target.passwordET = Utils.findRequiredViewAsType(source, R.id.registration_password, "field 'passwordET'", EditText.class);
    target.passwordRepeatET = Utils.findRequiredViewAsType(source, R.id.registration_password_repeat, "field 'passwordRepeatET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.registration_register_button, "field 'registerButton' and method 'onRegisterClick'");
    target.registerButton = Utils.castView(view, R.id.registration_register_button, "field 'registerButton'", Button.class);
    viewRegisterButton = view;
    // The debounce also keeps a fast double tap from calling onRegisterClick twice before the
    // button is disabled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterClick(v);
      }
    });
    target.streetET = Utils.findRequiredViewAsType(source, R.id.registration_street, "field 'streetET'", EditText.class);
    target.streetNumberET = Utils.findRequiredViewAsType(source, R.id.registration_street_number, "field 'streetNumberET'", EditText.class);
    target.zipCodeET = Utils.findRequiredViewAsType(source, R.id.registration_zip_code, "field 'zipCodeET'", EditText.class);
    target.placeET = Utils.findRequiredViewAsType(source, R.id.registration_place, "field 'placeET'", EditText.class);
    target.selectedTitleTV = Utils.findRequiredViewAsType(source, R.id.selected_title, "field 'selectedTitleTV'", TextView.class);
    target.privacyCheckbox = Utils.findRequiredViewAsType(source, R.id.privacy_checkbox, "field 'privacyCheckbox'", CheckBox.class);
    target.privacyText = Utils.findRequiredViewAsType(source, R.id.privacy_text, "field 'privacyText'", TextView.class);
    target.rlNewsLetterContainer = Utils.findRequiredViewAsType(source, R.id.rlNewsLetterContainer, "field 'rlNewsLetterContainer'", RelativeLayout.class);
    target.cbNewsLetter = Utils.findRequiredViewAsType(source, R.id.cbNewsLetter, "field 'cbNewsLetter'", CheckBox.class);
    target.tvNewsLetter = Utils.findRequiredViewAsType(source, R.id.tvNewsLetter, "field 'tvNewsLetter'", CustomTextView.class);
    // Only a click handler is bound here; no fragment field receives this view.
    view = Utils.findRequiredView(source, R.id.select_title, "method 'selectTitleClick'");
    viewSelectTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectTitleClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterFragment target = this.target;
    // Repeated unbind() throws here before touching any cleared reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstNameET = null;
    target.lastNameET = null;
    target.emailET = null;
    target.phoneET = null;
    target.birthdayET = null;
    target.passwordET = null;
    target.passwordRepeatET = null;
    target.registerButton = null;
    target.streetET = null;
    target.streetNumberET = null;
    target.zipCodeET = null;
    target.placeET = null;
    target.selectedTitleTV = null;
    target.privacyCheckbox = null;
    target.privacyText = null;
    target.rlNewsLetterContainer = null;
    target.cbNewsLetter = null;
    target.tvNewsLetter = null;

    // Removing the listeners frees the anonymous classes, each of which holds the fragment, from
    // the views.
    viewBirthday.setOnClickListener(null);
    viewBirthday = null;
    viewRegisterButton.setOnClickListener(null);
    viewRegisterButton = null;
    viewSelectTitle.setOnClickListener(null);
    viewSelectTitle = null;
  }
}
