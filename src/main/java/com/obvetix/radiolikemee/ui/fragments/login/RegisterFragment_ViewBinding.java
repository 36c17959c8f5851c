package com.obvetix.radiolikemee.ui.fragments.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sunshinelive.de.sunshinelive.R;

import butterknife.Unbinder;
import butterknife.c.b_2;
import butterknife.c.c_2;

import com.obvetix.ui_controls.controls.fonts.CustomTextView;

/**
 * Binds RegisterFragment's eighteen view fields and three click handlers. unbind() reverses both
 * and may be called only once.
 */
public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  private View viewSelectTitle;

  private View viewBirthday;

  private View viewRegisterButton;

  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    target.firstNameET = c_2.b(source, R.id.registration_first_name, "field 'firstNameET'", EditText.class);
    target.lastNameET = c_2.b(source, R.id.registration_last_name, "field 'lastNameET'", EditText.class);
    target.emailET = c_2.b(source, R.id.registration_email, "field 'emailET'", EditText.class);
    target.phoneET = c_2.b(source, R.id.registration_phone, "field 'phoneET'", EditText.class);
    // The birthday view is looked up once, then used both for the typed field and for the
    // listener. It is kept for listener removal in unbind().
    view = c_2.a(source, R.id.registration_birthday, "field 'birthdayET' and method 'onBirthDayClicked'");
    target.birthdayET = c_2.a(view, R.id.registration_birthday, "field 'birthdayET'", TextView.class);
    viewBirthday = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onBirthDayClicked(v);
      }
    });
    target.passwordET = c_2.b(source, R.id.registration_password, "field 'passwordET'", EditText.class);
    target.passwordRepeatET = c_2.b(source, R.id.registration_password_repeat, "field 'passwordRepeatET'", EditText.class);
    view = c_2.a(source, R.id.registration_register_button, "field 'registerButton' and method 'onRegisterClick'");
    target.registerButton = c_2.a(view, R.id.registration_register_button, "field 'registerButton'", Button.class);
    viewRegisterButton = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onRegisterClick(v);
      }
    });
    target.streetET = c_2.b(source, R.id.registration_street, "field 'streetET'", EditText.class);
    target.streetNumberET = c_2.b(source, R.id.registration_street_number, "field 'streetNumberET'", EditText.class);
    target.zipCodeET = c_2.b(source, R.id.registration_zip_code, "field 'zipCodeET'", EditText.class);
    target.placeET = c_2.b(source, R.id.registration_place, "field 'placeET'", EditText.class);
    target.selectedTitleTV = c_2.b(source, R.id.selected_title, "field 'selectedTitleTV'", TextView.class);
    target.privacyCheckbox = c_2.b(source, R.id.privacy_checkbox, "field 'privacyCheckbox'", CheckBox.class);
    target.privacyText = c_2.b(source, R.id.privacy_text, "field 'privacyText'", TextView.class);
    target.rlNewsLetterContainer = c_2.b(source, R.id.rlNewsLetterContainer, "field 'rlNewsLetterContainer'", RelativeLayout.class);
    target.cbNewsLetter = c_2.b(source, R.id.cbNewsLetter, "field 'cbNewsLetter'", CheckBox.class);
    target.tvNewsLetter = c_2.b(source, R.id.tvNewsLetter, "field 'tvNewsLetter'", CustomTextView.class);
    // select_title has a click handler but no target field, so viewSelectTitle is the only
    // reference that lets unbind() detach it.
    view = c_2.a(source, R.id.select_title, "method 'selectTitleClick'");
    viewSelectTitle = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.selectTitleClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterFragment target = this.target;
    // A second unbind() throws, because target was cleared by the first call.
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

    // Listeners are removed through the kept views, since the target fields were nulled just
    // above.
    viewBirthday.setOnClickListener(null);
    viewBirthday = null;
    viewRegisterButton.setOnClickListener(null);
    viewRegisterButton = null;
    viewSelectTitle.setOnClickListener(null);
    viewSelectTitle = null;
  }
}
