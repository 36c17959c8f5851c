/*
 * Runs a registration form whose required fields come from a server-provided list of field
 * schemata. onCreateView binds the views, keeps the register button disabled, builds the tappable
 * privacy-policy link and starts listening for gender broadcasts. onActivityCreated shows the
 * newsletter opt-in when account settings enable it, and it loads the field list, whose arrival
 * enables the button and marks required hints with an asterisk. A register click reads every input
 * and runs its checks in a fixed order, stopping at the first failure. It then checks connectivity
 * and submits a Register object through AuthRepository. Three pieces of state join these steps:
 * registrationFields, selectedGender, which the broadcast sets, and birthdayText, which the date
 * picker sets.
 */
package com.obvetix.radiolikemee.ui.fragments.login;

import static com.obvetix.radiolikemee.commons.extensions.ProfileExtensionsKt.isRequiredSchemata;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.sunshinelive.de.sunshinelive.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amazonaws.util.StringUtils;
import com.obvetix.radiolikemee.commons.Gender;
import com.obvetix.radiolikemee.commons.KeyboardUtils;
import com.obvetix.radiolikemee.commons.tracking.AccountStore;
import com.obvetix.radiolikemee.data.AuthRepository;
import com.obvetix.radiolikemee.ui.fragments.IntroBaseFragment;
import com.obvetix.radiolikemee.ui.registration.RegistrationField;
import com.obvetix.radiolikemee.util.ConnectivityChecker;
import com.obvetix.radiolikemee.util.PhoneValidator;
import com.obvetix.radiolikemee.util.ViewUtils;
import com.obvetix.regiocastapi.model.account.NewsletterOptInInfo;
import com.obvetix.regiocastapi.model.account.Register;
import com.obvetix.regiocastapi.model.account.Schemata;
import com.obvetix.regiocastapi.model.account.TasksUpdate;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;
import com.obvetix.ui_controls.controls.fonts.utils.FontType;
import com.obvetix.ui_controls.controls.fonts.utils.FontUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class RegisterFragment extends IntroBaseFragment
    implements DatePickerDialog.OnDateSetListener {

  /**
   * The simple class name, for use as a tag for this fragment.
   */
  public static final String TAG = RegisterFragment.class.getSimpleName();

  /**
   * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
   */
  private Unbinder unbinder;

  @BindView(R.id.registration_first_name)
  protected EditText firstNameET;

  @BindView(R.id.registration_last_name)
  protected EditText lastNameET;

  @BindView(R.id.registration_email)
  protected EditText emailET;

  @BindView(R.id.registration_phone)
  protected EditText phoneET;

  @BindView(R.id.registration_birthday)
  protected TextView birthdayET;

  @BindView(R.id.registration_password)
  protected EditText passwordET;

  @BindView(R.id.registration_password_repeat)
  protected EditText passwordRepeatET;

  @BindView(R.id.registration_street)
  protected EditText streetET;

  @BindView(R.id.registration_street_number)
  protected EditText streetNumberET;

  @BindView(R.id.registration_zip_code)
  protected EditText zipCodeET;

  @BindView(R.id.registration_place)
  protected EditText placeET;

  @BindView(R.id.registration_register_button)
  protected Button registerButton;

  @BindView(R.id.selected_title)
  protected TextView selectedTitleTV;

  @BindView(R.id.privacy_checkbox)
  protected CheckBox privacyCheckbox;

  @BindView(R.id.rlNewsLetterContainer)
  protected RelativeLayout rlNewsLetterContainer;

  @BindView(R.id.cbNewsLetter)
  protected CheckBox cbNewsLetter;

  @BindView(R.id.tvNewsLetter)
  protected CustomTextView tvNewsLetter;

  @BindView(R.id.privacy_text)
  protected TextView privacyText;

  /**
   * Stays null until a date is picked, which counts as empty for the required-field check and is
   * sent as an empty string.
   */
  private String birthdayText;

  /**
   * Null means no title was chosen; the request then carries an empty title.
   */
  private Gender selectedGender;

  private BroadcastReceiver genderReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The gender arrives as a serializable extra under "genderSelected". A missing extra resets
      // the label to the generic select text.
      selectedGender = (Gender) intent.getSerializableExtra("genderSelected");
      selectedTitleTV.setText(selectedGender != null ? selectedGender.getTitleResId() : R.string.select);
    }
  };

  /**
   * Schemata list that decides which inputs are required. It starts empty in onActivityCreated and
   * is filled by the presenter's observer.
   */
  private List<Schemata> registrationFields;

  /**
   * Hides the soft keyboard and drops focus from the inputs before the title picker opens.
   */
  private void clearErrors() {
    ViewUtils.hideKeyboard(getActivity());
    ViewUtils.clearFocus(firstNameET, lastNameET, birthdayET, emailET, passwordET,
        passwordRepeatET, streetET, streetNumberET, zipCodeET, placeET);
  }

  private void setFieldHints() {
    setHintWithRequired(firstNameET, getString(R.string.first_name),
            isRequiredSchemata(registrationFields, RegistrationField.FIRST_NAME));

    setHintWithRequired(lastNameET, getString(R.string.second_name),
            isRequiredSchemata(registrationFields, RegistrationField.LAST_NAME));

    setHintWithRequired(emailET, getString(R.string.email_address),
            isRequiredSchemata(registrationFields, RegistrationField.EMAIL));

    setHintWithRequired(phoneET, getString(R.string.phone_number),
            isRequiredSchemata(registrationFields, RegistrationField.PHONE));

    // Street and number both follow the single ADDRESS schema, so they are either both marked
    // required or neither is.
    setHintWithRequired(streetET, getString(R.string.street),
            isRequiredSchemata(registrationFields, RegistrationField.ADDRESS));

    setHintWithRequired(streetNumberET, getString(R.string.number),
            isRequiredSchemata(registrationFields, RegistrationField.ADDRESS));

    setHintWithRequired(zipCodeET, getString(R.string.zip_code),
            isRequiredSchemata(registrationFields, RegistrationField.ZIP));

    setHintWithRequired(placeET, getString(R.string.place),
            isRequiredSchemata(registrationFields, RegistrationField.CITY));

    setHintWithRequired(birthdayET, getString(R.string.birthday),
            isRequiredSchemata(registrationFields, RegistrationField.BIRTHDAY));

    setHintWithRequired(selectedTitleTV, getString(R.string.select),
            isRequiredSchemata(registrationFields, RegistrationField.GENDER));
  }

  /**
   * Returned as IntroBaseFragment so callers handle it like the other intro screens.
   */
  public static IntroBaseFragment newInstance() {
    return new RegisterFragment();
  }

  private void registerGenderReceiver() {
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(genderReceiver, new IntentFilter("genderAction"));
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
    // Pairs with registerGenderReceiver() in onCreateView(), so broadcasts stop reaching the fragment once
    // its views are unbound.
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(genderReceiver);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Replaced on each onActivityCreated, so entries from an earlier activity are not carried
    // over.
    registrationFields = new ArrayList<>();

    AuthRepository.getInstance(getActivity()).getAccountSettings((data, error) -> {
      // The callback may arrive after getActivity() is gone. If no settings data arrives, the newsletter
      // container keeps its layout state.
      if (getActivity() == null || data == null) return;
      NewsletterOptInInfo newsletterOptInInfo = data.getNewsletterOptIn();
      if (newsletterOptInInfo != null && newsletterOptInInfo.getEnabled()) {
        rlNewsLetterContainer.setVisibility(View.VISIBLE);
        tvNewsLetter.setMovementMethod(LinkMovementMethod.getInstance());
        tvNewsLetter.setText(Html.fromHtml(newsletterOptInInfo.getLabel()));
      }
    });

    presenter.getRegistrationFields().observe(getViewLifecycleOwner(), fieldList -> {
      // Each emission is appended to the list, and only after that is the button enabled and the
      // hints redrawn, so a click cannot run before the required-field rules exist.
      registrationFields.addAll(fieldList);
      registerButton.setEnabled(true);
      setFieldHints();
    });
    // The load starts after the observer is attached, so the result cannot arrive before anything
    // is watching for it.
    this.presenter.loadRegistrationFields(getActivity());
  }

  @OnClick(R.id.registration_birthday)
  void onBirthDayClicked(View v) {
    // The picker opens on today's date and setMaxDate(now) blocks any future birthday.
    Calendar now = Calendar.getInstance();
    DatePickerDialog dpd = DatePickerDialog.newInstance(this,
        now.get(Calendar.YEAR),
        now.get(Calendar.MONTH),
        now.get(Calendar.DAY_OF_MONTH)
    );
    dpd.setMaxDate(now);
    dpd.show(getFragmentManager(), "Datepickerdialog");
  }

  @OnClick(R.id.registration_register_button)
  void onRegisterClick(View v) {
    String firstName = firstNameET.getText().toString();
    String lastName = lastNameET.getText().toString();
    String email = emailET.getText().toString();
    String phone = phoneET.getText().toString();
    String password = passwordET.getText().toString();
    String passwordRepeat = passwordRepeatET.getText().toString();
    // getValue() is the form value sent to the server. The label shown to the user comes from
    // getTitleResId().
    String title = selectedGender != null ? selectedGender.getValue() : "";
    String street = streetET.getText().toString();
    String streetNumber = streetNumberET.getText().toString();
    String zipCode = zipCodeET.getText().toString();
    String place = placeET.getText().toString();
    // Joined and trimmed, so two empty inputs give "" and count as missing. For example, street
    // "Main" with an empty number gives "Main".
    String address = (street + " " + streetNumber).trim();

    // Captures the newsletter choice now; it is only used if every later check passes.
    TasksUpdate tasksUpdate = new TasksUpdate(cbNewsLetter.isChecked());

    // All required fields are checked together and one generic message is shown. birthdayText is
    // passed as is, and a null value counts as empty.
    if (hasMissingRequiredField(firstName, lastName, email, phone, birthdayText, place, address, zipCode, title)) {
      KeyboardUtils.showMessage(firstNameET, R.string.error_fill_in_required_fields);
      return;
    }

    // The order here fixes which single message the user sees: required fields first, then privacy
    // consent, passwords, zip code and phone format.
    boolean isPrivacyAccepted = isPrivacyAccepted(v);
    if (!isPrivacyAccepted) return;

    boolean valid = validatePasswords(password, passwordRepeat, v);
    if (!valid) return;

    boolean validZipCode = validateZipCode(zipCode, v);
    if (!validZipCode) return;

    // An empty phone skips the format check. Whether it may be empty at all was already decided by
    // the required-field check.
    boolean isPhoneProperlyFormatted = TextUtils.isEmpty(phone) || PhoneValidator.isValid(phone);
    if (!isPhoneProperlyFormatted) {
      KeyboardUtils.showMessage(v, R.string.error_phone_invalid);
      return;
    }

    if (!ConnectivityChecker.isConnected(getActivity())) {
      AlertDialog dialog = new AlertDialog.Builder(getActivity())
              .setTitle(R.string.not_connected)
              .setMessage(R.string.verify_connection)
              .setPositiveButton(R.string.try_again, (dialogInterface, i) -> onRegisterClick(v))
              .create();
      dialog.show();
      return;
    }

    KeyboardUtils.hideKeyboard(passwordRepeatET);
    // Blank address and null birthday are turned into empty strings, so the request never carries
    // null for them.
    Register register = new Register(
            StringUtils.isBlank(address) ? "" : address,
            birthdayText == null ? "" : birthdayText,
            place,
            email,
            firstName,
            lastName,
            password,
            phone,
            zipCode == null ? "" : zipCode,
            tasksUpdate,
            title
    );
    submitRegistration(register);
  }

  @OnClick(R.id.select_title)
  void selectTitleClick(View v) {
    // The current title label is passed so the picker can show what is already selected.
    if (presenter != null) {
      presenter.openTitleSelection(getString(selectedGender != null ? selectedGender.getTitleResId() : R.string.select));
    }
    clearErrors();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow acts as back, but super still runs and its result is returned.
    if (item.getItemId() == android.R.id.home) {
      getActivity().onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_register, container, false);
    unbinder = ButterKnife.bind(this, view);
    // Disabled until the registration fields load; see the observer set up in onActivityCreated().
    registerButton.setEnabled(false);

    String privacyText = getString(R.string.register_privacy_text);
    String subString = getString(R.string.register_privacy_link);
    Spannable spannable = new SpannableString(privacyText);
    ClickableSpan clickableSpan = new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        if (presenter != null) {
          presenter.openPrivacyPolicy();
        }
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Drops the default underline so the link shows only through color and font.
        ds.setUnderlineText(false);
        // Color and font are applied only while getActivity() is non-null.
        if (getActivity() != null) {
          ds.setColor(ContextCompat.getColor(getActivity(), R.color.c06));
          FontUtils.applyFont(getActivity(), ds, FontType.semi_bold);
        }
      }
    };
    int startIndexOfLink = privacyText.indexOf(subString);
    // If the link text is not found, no span is set and the sentence is shown as plain, untappable
    // text.
    if (startIndexOfLink >= 0) {
      spannable.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + subString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    this.privacyText.setText(spannable);
    this.privacyText.setMovementMethod(LinkMovementMethod.getInstance());
    // A transparent highlight stops the tapped span from flashing the default selection color.
    this.privacyText.setHighlightColor(Color.TRANSPARENT);

    // Registered after binding, because the receiver writes to selectedTitleTV. It is removed in
    // onDestroyView() together with the bindings.
    registerGenderReceiver();

    return view;
  }

  private boolean isPrivacyAccepted(View view) {
    if (!privacyCheckbox.isChecked()) {
      KeyboardUtils.showMessage(view, R.string.error_accept_privacy);
      return false;
    }
    return true;
  }

  /**
   * Required inputs get an asterisk after their hint; for example, "Street" becomes "Street*".
   */
  private void setHintWithRequired(TextView view, String title, boolean isRequired) {
    String hint = isRequired ? title + "*" : title;
    view.setHint(hint);
  }

  @Override
  public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
    // monthOfYear is zero-based, hence the +1. Year 1990, month 0 and day 5 give "05.01.1990".
    birthdayText = String.format(Locale.getDefault(), "%02d.%02d.%04d", dayOfMonth, (monthOfYear + 1), year);
    birthdayET.setText(birthdayText);
  }

  /**
   * @param password - User entry for password text
   * @param passwordRepeat - User entry for repeated password text
   * @param view - View for showing the error message
   * @return - Indicated if password have met all requirements
   */
  private boolean validatePasswords(String password, String passwordRepeat, View view) {
    // The checks run in this order, so an empty field is reported before a rule violation, and a
    // rule violation before a mismatch.
    if (TextUtils.isEmpty(password)) {
      KeyboardUtils.showMessage(view, R.string.error_enter_password);
      return false;
    }
    if (TextUtils.isEmpty(passwordRepeat)) {
      KeyboardUtils.showMessage(view, R.string.error_repeat_password);
      return false;
    }
    // The password-strength rule sits in ConnectivityChecker; only the first entry is checked
    // against it, since the repeat must match it anyway.
    if (!ConnectivityChecker.isValidPassword(password)) {
      KeyboardUtils.showMessage(view, R.string.error_password_not_valid);
      return false;
    }
    if (!TextUtils.equals(password, passwordRepeat)) {
      KeyboardUtils.showMessage(view, R.string.error_password_dont_match);
      return false;
    }
    return true;
  }

  private boolean validateZipCode(String zipCode, View view) {
    // Only the length is checked. Empty passes, "12345" passes, and "1234" or "123456" fail.
    if (!TextUtils.isEmpty(zipCode) && zipCode.length() != 5) {
      KeyboardUtils.showMessage(view, R.string.error_zip_code_invalid);
      return false;
    }
    return true;
  }

  private boolean hasMissingRequiredField(String firstName, String lastName, String email, String phone, String birthday,
          String city, String address, String zipCode, String title) {

    // Every field is evaluated rather than stopping at the first gap, because the caller only
    // needs the combined answer.
    boolean isFirstNameMissing = isRequiredFieldMissing(registrationFields, RegistrationField.FIRST_NAME, firstName);
    boolean isLastNameMissing = isRequiredFieldMissing(registrationFields, RegistrationField.LAST_NAME, lastName);
    boolean isEmailMissing = isRequiredFieldMissing(registrationFields, RegistrationField.EMAIL, email);
    boolean isPhoneMissing = isRequiredFieldMissing(registrationFields, RegistrationField.PHONE, phone);
    boolean isBirtdayMissing = isRequiredFieldMissing(registrationFields, RegistrationField.BIRTHDAY, birthday);
    boolean isCityMissing = isRequiredFieldMissing(registrationFields, RegistrationField.CITY, city);
    boolean isAddressMissing = isRequiredFieldMissing(registrationFields, RegistrationField.ADDRESS, address);
    boolean isZipCodeMissing = isRequiredFieldMissing(registrationFields, RegistrationField.ZIP, zipCode);
    boolean isTitleMissing = isRequiredFieldMissing(registrationFields, RegistrationField.GENDER, title);

    return isFirstNameMissing || isLastNameMissing || isEmailMissing || isPhoneMissing || isBirtdayMissing || isCityMissing || isAddressMissing
            || isZipCodeMissing || isTitleMissing;
  }

  private boolean isRequiredFieldMissing(List<Schemata> fieldList, RegistrationField registrationField, String fieldValue) {
    // A field counts as missing only when the schema requires it and the value is null or empty.
    // Optional fields never block.
    return isRequiredSchemata(fieldList, registrationField) && TextUtils.isEmpty(fieldValue);
  }

  private void submitRegistration(Register register) {
    // The button stays disabled during the request, so a second tap cannot send a duplicate
    // registration.
    registerButton.setEnabled(false);
    setLoading(true);

    // The answer may come after the user has left the screen, so the activity is kept for it.
    final Context context = getActivity();
    AuthRepository.getInstance(getActivity()).register(register, (response, error) -> {
      if (response != null) {
        final String username = register.getEmail();
        final String password = register.getPassword();

        // The null check covers a reply that arrives after onDestroyView has unbound the views.
        if (registerButton != null) registerButton.setEnabled(true);
        AccountStore.onRegistrationSuccess(context);
        // Stores the data the user entered: the email as username, birthday, the selectedGender at
        // reply time, and zip code.
        AccountStore.saveUser(context, username, register.getBirthday(), selectedGender, register.getZip());
        setLoading(false);
        // The email and password the user entered are handed on once the account has been stored.
        resubmitCredentials(username, password);
      } else {
        // Failure UI is touched only when isVisible() holds and getActivity() is not finishing. This assumes error
        // is non-null whenever response is null.
        if (isVisible() && !getActivity().isFinishing()) {
          registerButton.setEnabled(true);
          setLoading(false);
          showDialog(0, error.getMessage(), null);
        }
      }
    });
  }
}
