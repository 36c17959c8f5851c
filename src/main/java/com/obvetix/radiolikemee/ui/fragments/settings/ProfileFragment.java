/*
 * Loads the signed-in user's profile into an edit form, lets the user change it, and sends the
 * changes or deletes the account. onCreateView binds the views, installs the field listeners,
 * registers the gender receiver and applies the tasks-screen flag; onActivityCreated hides the
 * form and starts two independent loads, one for the profile and one for the newsletter row.
 * Saving compares the form against the profileData snapshot, validates it against the stored
 * schemata, and sends a profile update, an email change, or the profile update followed by the
 * email change. An email change ends in a confirmation activity whose result is handled in
 * onActivityResult. Every request runs between notifyRefresh and notifyResumed, which disable and
 * re-enable saving.
 */
package com.obvetix.radiolikemee.ui.fragments.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.fragment.app.FragmentActivity;

import app.sunshinelive.de.sunshinelive.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvetix.radiolikemee.commons.Gender;
import com.obvetix.radiolikemee.commons.KeyboardUtils;
import com.obvetix.radiolikemee.commons.UserPreferences;
import com.obvetix.radiolikemee.commons.tracking.AccountStore;
import com.obvetix.radiolikemee.commons.extensions.ProfileExtensionsKt;
import com.obvetix.radiolikemee.model.ProfileData;
import com.obvetix.radiolikemee.data.AuthRepository;
import com.obvetix.radiolikemee.util.PhoneValidator;
import com.obvetix.radiolikemee.util.ConnectivityChecker;
import com.obvetix.radiolikemee.util.ViewUtils;
import com.obvetix.radiolikemee.ui.fragments.BaseMainFragment;
import com.obvetix.radiolikemee.ui.fragments.login.SelectTitleFragment;
import com.obvetix.radiolikemee.ui.registration.RegisterActivity;
import com.obvetix.radiolikemee.ui.registration.RegistrationField;
import com.obvetix.radiolikemee.ui.tasks.TasksCallback;
import com.obvetix.regiocastapi.model.account.Email;
import com.obvetix.regiocastapi.model.account.UpdateRequest;
import com.obvetix.regiocastapi.model.account.NewsletterOptInInfo;
import com.obvetix.regiocastapi.model.account.Profile;
import com.obvetix.regiocastapi.model.account.ResponseError;
import com.obvetix.regiocastapi.model.account.Retrieve;
import com.obvetix.regiocastapi.model.account.Schema;
import com.obvetix.regiocastapi.model.account.TasksProfile;
import com.obvetix.regiocastapi.model.account.TasksUpdate;
import com.obvetix.ui_controls.controls.fonts.CustomButton;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;
import com.obvetix.ui_controls.controls.fonts.utils.FontType;
import com.obvetix.ui_controls.controls.fonts.utils.FontUtils;
import com.facebook.FacebookSdk;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ProfileFragment extends BaseMainFragment implements DatePickerDialog.OnDateSetListener {

  /**
   * Bundle key written by newInstance and read back in onCreateView.
   */
  private static final String ARG_IS_TASKS_SCREEN = "argIsTasksScreen";
  private Unbinder unbinder;
  /**
   * Birthday value behind birthdayET. It comes from the loaded profile or from onDateSet as
   * dd.MM.yyyy, and the clear tap in touchListener sets it to null. saveProfile reads this field,
   * not the view text.
   */
  private String birthday;
  /**
   * Baseline of the last loaded or accepted values, which saveProfile diffs against. It stays null
   * until a profile loads, so until then saving does nothing.
   */
  private ProfileData profileData;
  /**
   * Null means no title has been chosen. It is then sent as an empty gender value and the field
   * shows the "select" string.
   */
  private Gender selectedGender;
  /**
   * Read from the arguments. It decides whether the email field is locked, which texts are shown,
   * whether delete is offered, and what happens after a successful update.
   */
  private boolean isTasksScreen = false;
  /**
   * Set only when the host activity implements TasksCallback, so every use checks it for null.
   */
  private TasksCallback tasksCallback;
  /**
   * Null until onCreateOptionsMenu runs. setSaveEnabled does nothing while it is null.
   */
  private MenuItem saveMenuItem;

  @BindView(app.sunshinelive.de.sunshinelive.R.id.profile_container)
  protected View profileContainer;

  @BindView(app.sunshinelive.de.sunshinelive.R.id.edit_first_name)
  protected EditText firstNameET;

  @BindView(app.sunshinelive.de.sunshinelive.R.id.edit_last_name)
  protected EditText lastNameET;

  @BindView(app.sunshinelive.de.sunshinelive.R.id.edit_email)
  protected EditText emailET;

  @BindView(app.sunshinelive.de.sunshinelive.R.id.edit_gender)
  protected CustomTextView selectTitle;

  @BindView(app.sunshinelive.de.sunshinelive.R.id.edit_phone_no)
  protected EditText phoneET;

  @BindView(app.sunshinelive.de.sunshinelive.R.id.edit_street_and_no)
  protected EditText streetAndNoET;

  @BindView(app.sunshinelive.de.sunshinelive.R.id.edit_zip_code)
  protected EditText zipCodeET;

  @BindView(app.sunshinelive.de.sunshinelive.R.id.edit_place)
  protected EditText placeET;

  @BindView(app.sunshinelive.de.sunshinelive.R.id.edit_birthDay)
  protected TextView birthdayET;

  @BindView(app.sunshinelive.de.sunshinelive.R.id.profile_save)
  protected CustomButton buttonProfileSave;

  @BindView(app.sunshinelive.de.sunshinelive.R.id.profile_delete)
  protected CustomButton profileDelete;

  @BindView(app.sunshinelive.de.sunshinelive.R.id.text_profile_text)
  protected CustomTextView textViewInfoText;

  @BindView(app.sunshinelive.de.sunshinelive.R.id.text_tasks_text)
  protected CustomTextView textViewLogOutAndContinue;

  @BindView(R.id.cl_new_letter)
  protected ConstraintLayout clNewsLetter;

  @BindView(R.id.tv_new_letter_info)
  protected CustomTextView tvNewLetterInfo;

  @BindView(R.id.tb_news_letter)
  protected ToggleButton tbNewsLetter;

  /**
   * Restyles an EditText when its focus changes. Views that are not EditTexts are ignored, so
   * selectTitle gets no restyling even though it has this listener.
   */
  private View.OnFocusChangeListener focusListener = (v, hasFocus) -> {

    if (v instanceof EditText) {
      final EditText text = (EditText) v;

      if (hasFocus) {
        // Posting delays the focused styling until after the current focus event has been handled.
        text.post(() -> {

          FontUtils.applyFont(text, FontType.regular);
          // A detached fragment cannot call getResources without throwing, so the posted work
          // stops here once there is no activity.
          if (getActivity() == null) {
            return;
          }

          text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
              getResources().getDimension(R.dimen.profile_input_font_size_focused));
          text.setPadding((int) getResources().getDimension(R.dimen.profile_input_margin_left), 0,
              (int) getResources().getDimension(R.dimen.profile_input_margin), 0);
        });
      } else {
        // The unfocused font depends on the application's package name: regular when it matches
        // this literal, semi-bold otherwise.
        if (FacebookSdk.getApplicationContext().getPackageName().equals("app.sunshinelive.de.sunshinelive")) {
          FontUtils.applyFont(text, FontType.regular);
        } else FontUtils.applyFont(text, FontType.semi_bold);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            getResources().getDimension(R.dimen.profile_input_font_size));
        // Removes the left padding that the focused state adds, leaving only the right margin.
        text.setPadding(0, 0, (int) getResources().getDimension(R.dimen.profile_input_margin), 0);
      }
    }
  };

  /**
   * A non-null response fills the form. A null response is treated as an error and assumes error
   * is non-null. UI work is skipped when isVisible() fails or the activity is finishing.
   */
  private void showProfile(FragmentActivity mActivity, Retrieve response, ResponseError error) {
    boolean isNewsLetterOptInEnabled = false;
    if (response != null) {
      // Nothing is filled in once the fragment is not visible or the activity is closing. A late
      // reply therefore leaves the views untouched.
      if (!isVisible()
          || mActivity.isFinishing()) {
        return;
      }

      // Reveals the form that onActivityCreated hid while the load was running.
      profileContainer.setVisibility(View.VISIBLE);
      // Runs before the fields are filled below, so whatever resetInputs does to them happens
      // before the loaded values are set.
      notifyResumed();

      Profile profile = response.getProfile();
      if (profile != null) {
        TasksProfile tasksProfile = profile.getTasks();
        // Opt-in counts as on only when a tasks profile exists and its flag is set.
        if (tasksProfile != null && tasksProfile.getNewsletterOptIn()) {
          isNewsLetterOptInEnabled = true;
        }
        String firstName = profile.getFirstName();
        String lastName = profile.getLastName();
        String streetNo = profile.getAddress();
        String zipCode = profile.getZip();
        String city = profile.getCity();
        String email = profile.getEmail();
        String phone = profile.getPhone();
        birthday = profile.getBirthday();
        selectedGender = ProfileExtensionsKt.getGender(profile);
        // Without a gender the value is "" and the title is R.string.select. This matches how
        // saveProfile maps a null selection.
        String profileSelectedGenderValue = selectedGender != null ? selectedGender.getValue() : "";
        int selectedGenderTitle = selectedGender != null ? selectedGender.getTitleResId() : R.string.select;

        // New baseline. Its newsletter flag matches what tbNewsLetter is set to below.
        profileData =
            new ProfileData(profileSelectedGenderValue, firstName, lastName, email, phone, streetNo, zipCode, birthday, city, isNewsLetterOptInEnabled);

        firstNameET.setText(firstName);
        lastNameET.setText(lastName);
        emailET.setText(email);
        // On the tasks screen updateScreenMode locks the email field. It is unlocked only when the
        // profile has no email, so the user can enter one.
        if (isTasksScreen && TextUtils.isEmpty(email)) {
          emailET.setEnabled(true);
          emailET.setAlpha(1.0f);
        }
        streetAndNoET.setText(streetNo);
        zipCodeET.setText(zipCode);
        placeET.setText(city);
        birthdayET.setText(birthday);
        selectTitle.setText(selectedGenderTitle);
        phoneET.setText(phone);
        tbNewsLetter.setChecked(isNewsLetterOptInEnabled);
      }

    } else {
      // This branch reads getActivity() rather than mActivity, and it expects error to be
      // non-null.
      if (!isVisible()
          || getActivity().isFinishing()) {
        return;
      }

      notifyResumed();
      // Failures in this class call showDialog with 0 and successes with 1.
      showDialog(0,
          error.getMessage(),
          null);
    }
  }

  /**
   * Clears the current focus and passes the text fields to ViewUtils.clearFields. The phone field
   * and the title view are not included. Does nothing when detached.
   */
  private void resetInputs() {
    if (getActivity() == null) return;
    ViewUtils.clearFocus(getActivity().getCurrentFocus());
    ViewUtils.clearFields(firstNameET, lastNameET, birthdayET, emailET, streetAndNoET, placeET, zipCodeET);
  }

  private void setSaveEnabled(boolean enabled) {
    // Saving is toggled only once both the button and the menu item exist. The button is made
    // unclickable rather than disabled.
    if (buttonProfileSave == null || saveMenuItem == null) return;

    buttonProfileSave.setClickable(enabled);
    saveMenuItem.setEnabled(enabled);
  }

  // Clears the field when its right compound drawable is tapped
  private final View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override public boolean onTouch(View v, MotionEvent event) {
      if (v instanceof TextView) {
        final TextView myEdit = (TextView) v;
        if (event.getAction() == MotionEvent.ACTION_UP) {
          // Index 2 of getCompoundDrawables is the right drawable, in the order left, top, right,
          // bottom.
          if (myEdit.getCompoundDrawables()[2] != null) {
            // The tap must land within the drawable's width from the right edge. For example, with
            // a view 300 px wide and a 40 px drawable, x must be at least 260.
            if (event.getX() >= (v.getWidth() - myEdit.getCompoundDrawables()[2].getBounds()
                .width())) {
              // Clearing happens only for an unfocused field. A focused field passes the touch on
              // as normal.
              if (!myEdit.hasFocus()) {
                myEdit.setText("");
                myEdit.requestFocus();
                // The birthday view only displays the birthday field. Without resetting it,
                // saveProfile would still send the old date.
                if (myEdit.getId()== R.id.edit_birthDay) {
                  birthday = null;
                }
                return true;
              }
            }
          }
        }
      }
      // Unhandled touches return false, so normal handling such as the click handlers still runs.
      return false;
    }
  };

  private void deleteProfile() {
    // Disables saving while the delete request runs.
    notifyRefresh();

    // The answer may come after the user has left the screen, so the activity is kept for it.
    final Context context = getActivity();
    AuthRepository.getInstance(getActivity())
        .deleteAccount((response, error) -> {
          notifyResumed();

          if (response != null) {
            AuthRepository.logout(context);
          } else {
            String message = error.getMessage();
            if (message != null && birthdayET != null) {
              KeyboardUtils.showErrorMessage(birthdayET, message);
            }
          }
        });
  }

  /**
   * The flag is stored in the arguments so the fragment can be recreated with the same mode.
   */
  public static ProfileFragment newInstance(boolean isTasksScreen) {
    Bundle args = new Bundle();
    args.putBoolean(ARG_IS_TASKS_SCREEN, isTasksScreen);
    ProfileFragment fragment = new ProfileFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Required fields get a trailing asterisk based on the stored schemata. Birthday and gender are
   * labelled only while empty: those views are not EditTexts, so setFieldLabel writes their text
   * rather than a hint and would overwrite a loaded value. This must run after showProfile so
   * birthday and selectedGender already hold the loaded state.
   */
  private void setFieldHints() {
    // Both this method and saveProfile get the required-field rules from these stored schemata.
    UserPreferences pref = UserPreferences.getInstance(getActivity());
    List<Schema> schemata = pref.getSchemata();

    setFieldLabel(firstNameET, getString(R.string.profile_first_name),
        ProfileExtensionsKt.isRequired(schemata, RegistrationField.FIRST_NAME));
    setFieldLabel(lastNameET, getString(R.string.profile_last_name),
        ProfileExtensionsKt.isRequired(schemata, RegistrationField.LAST_NAME));
    setFieldLabel(emailET, getString(R.string.profile_email),
        ProfileExtensionsKt.isRequired(schemata, RegistrationField.EMAIL));
    setFieldLabel(phoneET, getString(R.string.profile_phone),
        ProfileExtensionsKt.isRequired(schemata, RegistrationField.PHONE));
    setFieldLabel(streetAndNoET, getString(R.string.profile_street_and_no),
        ProfileExtensionsKt.isRequired(schemata, RegistrationField.ADDRESS));
    setFieldLabel(zipCodeET, getString(R.string.profile_zip),
        ProfileExtensionsKt.isRequired(schemata, RegistrationField.ZIP));
    setFieldLabel(placeET, getString(R.string.profile_place),
        ProfileExtensionsKt.isRequired(schemata, RegistrationField.CITY));

    if (TextUtils.isEmpty(birthday)) {
      setFieldLabel(birthdayET, getString(R.string.profile_birthday),
          ProfileExtensionsKt.isRequired(schemata, RegistrationField.BIRTHDAY));
    }

    if (selectedGender == null) {
      setFieldLabel(selectTitle, getString(R.string.select),
          ProfileExtensionsKt.isRequired(schemata, RegistrationField.GENDER));
    }

  }

  /**
   * This receives the chosen gender through the "genderAction" broadcast with the "genderSelected"
   * extra. It is registered during view creation and unregistered in onDestroyView, so it does not outlive
   * the bound views.
   */
  private BroadcastReceiver genderReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Expects the extra to be present, because its title is read on the next line.
      selectedGender = (Gender) intent.getSerializableExtra("genderSelected");
      selectTitle.setText(selectedGender.getTitleResId());
    }
  };

  private void registerGenderReceiver() {
    // Uses the same LocalBroadcastManager instance that onDestroyView unregisters from.
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(genderReceiver, new IntentFilter("genderAction"));
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Runs before unbind, because unbind sets the bound view fields to null.
    KeyboardUtils.hideKeyboard(firstNameET);
    unbinder.unbind();
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(genderReceiver);
  }

  @OnClick(app.sunshinelive.de.sunshinelive.R.id.profile_save) void onSaveProfileClick() {
    saveProfile();
  }

  /**
   * Its view is shown only on the tasks screen. Without a callback the click does nothing.
   */
  @OnClick(app.sunshinelive.de.sunshinelive.R.id.text_log_out_and_continue) void logoutAndContinue() {
    if(tasksCallback != null){
      tasksCallback.logoutAndContinue();
    }
  }

  private void saveProfile() {
    // Until a profile has loaded there is no baseline, so the click is ignored.
    if (profileData == null) {
      return;
    }

    final String newFirstName = firstNameET.getText().toString();
    final String newLastName = lastNameET.getText().toString();
    final String newEmail = emailET.getText().toString();
    final String newPhone = phoneET.getText().toString();
    final String newPlace = placeET.getText().toString();
    final String newStreetNo = streetAndNoET.getText().toString();
    final String newZip = zipCodeET.getText().toString();
    // Takes the newsletter baseline from the snapshot, so the check below compares the toggle with
    // the loaded value.
    boolean newIsNewsLetterOptInEnabled = profileData.isNewsletterOptIn();
    String profileSelectedGenderValue = selectedGender != null ? selectedGender.getValue() : "";

    // Email is tracked separately from the other fields because it uses its own request and a
    // confirmation step.
    final boolean isEmailChanged = !TextUtils.equals(profileData.getEmail(), newEmail);
    // Birthday is compared through the birthday field and gender through its value string. For
    // example, picking the same title again changes nothing.
    final boolean isProfileChanged = !TextUtils.equals(profileData.getFirstName(), newFirstName)
        || (!TextUtils.equals(profileData.getLastName(), newLastName))
        || (!TextUtils.equals(profileData.getPhone(), newPhone))
        || (!TextUtils.equals(profileData.getBirthday(), birthday))
        || (!TextUtils.equals(profileData.getCity(), newPlace))
        || (!TextUtils.equals(profileData.getAddress(), newStreetNo))
        || (!TextUtils.equals(profileData.getZip(), newZip))
        || (tbNewsLetter.isChecked() != newIsNewsLetterOptInEnabled)
        || (!TextUtils.equals(profileData.getGender(), profileSelectedGenderValue));

    UserPreferences pref = UserPreferences.getInstance(getActivity());
    List<Schema> schemata = pref.getSchemata();

    // A field fails only when the schemata mark it required and its value is null or empty. On
    // failure the error is shown on firstNameET.
    if (hasMissingRequiredFields(schemata, newFirstName, newLastName,
        newEmail, newPhone, birthday, newPlace, newStreetNo,
        newZip, profileSelectedGenderValue)) {
      KeyboardUtils.showError(firstNameET, R.string.error_fill_in_required_fields);
      return;
    }


    // A zip code, when present, must be exactly 5 characters long. For example, "1234" is
    // rejected, while "" passes this check.
    if (!TextUtils.isEmpty(newZip) && newZip.length() != 5) {
      KeyboardUtils.showError(firstNameET, R.string.error_zip_code_invalid);
      return;
    }

    // The phone number is checked only when one was entered.
    if (!TextUtils.isEmpty(newPhone) && !PhoneValidator.isValid(newPhone)) {
      KeyboardUtils.showError(firstNameET, R.string.error_phone_invalid);
      return;
    }

    // Connectivity is checked only when non-email fields changed. "Try again" runs the whole save
    // again and reads the fields afresh.
    if (isProfileChanged && !ConnectivityChecker.isConnected(getActivity())) {
      new AlertDialog.Builder(getActivity()).setTitle(R.string.not_connected)
          .setMessage(R.string.verify_connection)
          .setPositiveButton(R.string.try_again, (dialog, which) -> {
            saveProfile();
          })
          .create()
          .show();
      return;
    }

    // This becomes profileData only after the server accepts it.
    ProfileData newProfileData =
        new ProfileData(profileSelectedGenderValue, newFirstName, newLastName, newEmail, newPhone, newStreetNo, newZip,
            birthday, newPlace, tbNewsLetter.isChecked());
    submitChanges(isProfileChanged, isEmailChanged, newProfileData);
  }

  @OnClick(app.sunshinelive.de.sunshinelive.R.id.profile_delete) void onProfileDeleteClicked() {
    // Asks for confirmation first and checks connectivity only after the user agrees. "Try again"
    // starts again from the confirmation.
    ConnectivityChecker.showConfirmation(getActivity(),
        R.string.delete_profile_question,
        (dialog, which) -> {
          if (!ConnectivityChecker.isConnected(getActivity())) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.not_connected)
                .setMessage(R.string.verify_connection)
                .setPositiveButton(R.string.try_again, (dialog1, which1) -> onProfileDeleteClicked())
                .create()
                .show();
            return;
          }
          deleteProfile();
        });
  }

  @OnClick(app.sunshinelive.de.sunshinelive.R.id.edit_gender) void onSelectTitle() {
    // Passes the current title text to the picker. The choice comes back through the
    // "genderAction" broadcast handled by genderReceiver.
    BaseMainFragment fragment = SelectTitleFragment.newInstance(selectTitle.getText().toString());
    openFragment(fragment, SelectTitleFragment.TAG, getString(R.string.greetings));

    resetInputs();
  }

  @Override public void notifyResumed() {
    // Called when a request finishes. After the base handling it resets the inputs and re-enables
    // saving.
    super.notifyResumed();

    resetInputs();
    setSaveEnabled(true);
  }

  @Override public void notifyRefresh() {
    // Saving stays disabled while a request runs, which stops a second save from starting.
    super.notifyRefresh();

    setSaveEnabled(false);
  }

  @OnClick(app.sunshinelive.de.sunshinelive.R.id.edit_birthDay)
  void onBirthDayClicked(View v) {
    // Parses the shown text as dd.MM.yyyy. For example, "07.03.1990" opens the picker at 1990,
    // month index 2, day 7. Text that does not parse, such as the label, leaves the calendar at
    // today.
    String dobString = birthdayET.getText().toString();

    Calendar currentCalendar = Calendar.getInstance();
    SimpleDateFormat dateSdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    try {
      currentCalendar.setTime(dateSdf.parse(dobString));
    } catch (ParseException e) {
      e.printStackTrace();
    }

    DatePickerDialog dpd = DatePickerDialog.newInstance(ProfileFragment.this,
        currentCalendar.get(Calendar.YEAR),
        currentCalendar.get(Calendar.MONTH),
        currentCalendar.get(Calendar.DAY_OF_MONTH));

    Calendar currentTime = Calendar.getInstance();
    // The maximum date is now, so no future birthday can be picked.
    dpd.setMaxDate(currentTime);

    dpd.show(getFragmentManager(), "Datepickerdialog");
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // Only a host that implements TasksCallback is kept.
    if (context instanceof TasksCallback){
      tasksCallback = (TasksCallback) context;
    }
  }

  @Override public View onCreateView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
    // Binding must happen before any of the view fields below are used.
    unbinder = ButterKnife.bind(this, rootView);
    setHasOptionsMenu(true);
    firstNameET.setOnTouchListener(touchListener);
    firstNameET.setOnFocusChangeListener(focusListener);
    lastNameET.setOnTouchListener(touchListener);
    lastNameET.setOnFocusChangeListener(focusListener);
    emailET.setOnTouchListener(touchListener);
    emailET.setOnFocusChangeListener(focusListener);
    phoneET.setOnTouchListener(touchListener);
    phoneET.setOnFocusChangeListener(focusListener);
    streetAndNoET.setOnTouchListener(touchListener);
    streetAndNoET.setOnFocusChangeListener(focusListener);
    zipCodeET.setOnTouchListener(touchListener);
    zipCodeET.setOnFocusChangeListener(focusListener);
    placeET.setOnTouchListener(touchListener);
    placeET.setOnFocusChangeListener(focusListener);
    // selectTitle gets both listeners, but the focus listener acts only on EditTexts. birthdayET
    // gets only the touch listener.
    selectTitle.setOnTouchListener(touchListener);
    selectTitle.setOnFocusChangeListener(focusListener);
    birthdayET.setOnTouchListener(touchListener);

    // Makes the container able to take focus, so focus can leave the input fields.
    profileContainer.setFocusable(true);
    profileContainer.setFocusableInTouchMode(true);

    registerGenderReceiver();
    Bundle args = getArguments();
    if (args != null) {
      isTasksScreen = args.getBoolean(ARG_IS_TASKS_SCREEN, false);
    }
    // Runs after the flag is read, so the texts and visibility match the mode from the arguments.
    updateScreenMode();

    return rootView;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    inflater.inflate(app.sunshinelive.de.sunshinelive.R.menu.menu_edit_finished, menu);
    // The item is kept so setSaveEnabled can toggle it.
    saveMenuItem = menu.findItem(app.sunshinelive.de.sunshinelive.R.id.edit_finished_menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case android.R.id.home:
      getActivity().onBackPressed();
      break;
    // The menu action saves in the same way as the save button.
    case app.sunshinelive.de.sunshinelive.R.id.edit_finished_menu:
      saveProfile();
      break;
      default: break;
    }
    // Every case, handled or not, returns the superclass result.
    return super.onOptionsItemSelected(item);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Saving stays disabled and the form hidden until the profile reply arrives.
    notifyRefresh();
    profileContainer.setVisibility(View.GONE);

    final FragmentActivity mActivity = getActivity();

    AuthRepository authRepository = AuthRepository.getInstance(mActivity);

    // The profile load and the tasks-info load are independent, so their replies can arrive in
    // either order.
    authRepository.loadProfile(mActivity, (response, error) -> {

      showProfile(mActivity, response, error);
      // Runs after showProfile so that birthday and selectedGender are set before the labels are
      // decided.
      if (isVisible()) setFieldHints();
    });

    authRepository.loadTasksInfo((tasksInfo, error) -> {
      // The error is ignored. Nothing changes when detached or when no info came back.
      if (getActivity() == null || tasksInfo == null) return;
      NewsletterOptInInfo newsletterOptInInfo = tasksInfo.getNewsletterOptIn();
      if (newsletterOptInInfo != null && newsletterOptInInfo.getEnabled()) {
        clNewsLetter.setVisibility(View.VISIBLE);
        tvNewLetterInfo.setMovementMethod(LinkMovementMethod.getInstance());
        // The label is HTML, and LinkMovementMethod makes any links in it tappable.
        tvNewLetterInfo.setText(Html.fromHtml(newsletterOptInInfo.getLabel()));
      }
    });
  }

  private void updateScreenMode() {
    // On the tasks screen the email is locked and shown at half opacity, the logout link is shown
    // and delete is hidden. showProfile may unlock the email again.
    emailET.setEnabled(!isTasksScreen);
    emailET.setAlpha(isTasksScreen ? 0.5f : 1.0f);
    textViewInfoText.setText(isTasksScreen == true ? R.string.profile_text_tasks : R.string.profile_text);
    buttonProfileSave.setText(isTasksScreen ? R.string.save_and_login : R.string.save);
    textViewLogOutAndContinue.setVisibility(isTasksScreen ? View.VISIBLE : View.GONE);
    profileDelete.setVisibility(isTasksScreen ? View.GONE : View.VISIBLE);
  }

  private void setFieldLabel(View field, String label, boolean shouldAddMark) {
    // A required field gets an asterisk, for example "Zip" becomes "Zip*". EditTexts receive it as
    // a hint and other TextViews as their text.
    final String text = shouldAddMark ? label + "*" : label;
    if (field instanceof EditText) {
      ((TextView) field).setHint(text);
    } else {
      ((TextView) field).setText(text);
    }
  }

  @Override
  public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
      // monthOfYear is zero-based, hence the +1. For example, year 1990, monthOfYear 2 and day 7
      // give "07.03.1990", the format onBirthDayClicked parses.
      birthday = String.format(Locale.getDefault(),
          "%02d.%02d.%04d",
          dayOfMonth,
          (monthOfYear + 1),
          year);
      birthdayET.setText(birthday);
  }

  private boolean hasMissingRequiredFields(List<Schema> schemata, String firstName,
      String lastName, String email, String phone,
      String birthday, String city, String address,
      String zip, String gender) {
    // Returns true at the first required field that is empty.
    return isMissingRequiredField(schemata, RegistrationField.FIRST_NAME, firstName)
        || isMissingRequiredField(schemata, RegistrationField.LAST_NAME, lastName)
        || isMissingRequiredField(schemata, RegistrationField.EMAIL, email)
        || isMissingRequiredField(schemata, RegistrationField.PHONE, phone)
        || isMissingRequiredField(schemata, RegistrationField.BIRTHDAY, birthday)
        || isMissingRequiredField(schemata, RegistrationField.CITY, city)
        || isMissingRequiredField(schemata, RegistrationField.ADDRESS, address)
        || isMissingRequiredField(schemata, RegistrationField.ZIP, zip)
        || isMissingRequiredField(schemata, RegistrationField.GENDER, gender);
  }

  private boolean isMissingRequiredField(List<Schema> schemata, RegistrationField field, String value) {
    return ProfileExtensionsKt.isRequired(schemata, field) && TextUtils.isEmpty(value);
  }

  /**
   * @param isProfileChanged Flag indicating that there is change in profile info
   * @param isEmailChanged   Flag indicating that there is change in email
   * @param newProfileData   New user's profile data
   */
  private void submitChanges(boolean isProfileChanged, boolean isEmailChanged,
      ProfileData newProfileData) {
    // Disables saving before deciding anything. When nothing changed, saving is re-enabled at once
    // and no request is sent.
    notifyRefresh();
    if (!isProfileChanged && !isEmailChanged) {
      notifyResumed();
      return;
    }
    // Three cases: only profile fields changed, only the email changed, or both changed.
    boolean shouldUpdateProfileOnly = isProfileChanged && !isEmailChanged;
    boolean shouldUpdateEmailOnly = !isProfileChanged && isEmailChanged;
    if (shouldUpdateProfileOnly) {
      updateProfile(getActivity(), newProfileData);
    } else if (shouldUpdateEmailOnly) {
      requestEmailChange(getActivity(), newProfileData);
    } else { // both profile and email have changed
      updateProfileAndEmail(getActivity(), newProfileData);
    }
  }

  private void requestEmailChange(Context context, ProfileData newProfileData) {
    final String email = newProfileData.getEmail();
    Email emailRequest = new Email(email);
    // On success the new snapshot becomes the baseline before the confirmation screen opens. On
    // failure error is expected to be non-null.
    AuthRepository.getInstance(context).updateEmail(emailRequest, (response, error) -> {
      notifyResumed();
      if (response != null) {
        this.profileData = newProfileData;
        startEmailConfirmation(email);
      } else {
        showDialog(0, error.getMessage(), null);
      }
    });
  }

  private void updateProfile(Context context, ProfileData newProfileData) {
    UpdateRequest userInfo =
        new UpdateRequest(newProfileData.getAddress(),
            newProfileData.getBirthday(), newProfileData.getCity(),
            newProfileData.getFirstName(), newProfileData.getLastName(),
            newProfileData.getZip(), newProfileData.getPhone(),
            new TasksUpdate(tbNewsLetter.isChecked()), null,
            newProfileData.getGender());

    // On success the baseline is updated and AccountStore is cleared. On the tasks screen with a
    // callback, the callback replaces the success dialog; without a callback the dialog is shown
    // as usual.
    AuthRepository.getInstance(context).updateProfile(context, userInfo, (response, error) -> {
      notifyResumed();
      if (response != null) {
        this.profileData = newProfileData;
        AccountStore.clear(context);
        if(isTasksScreen){
          if(tasksCallback != null){
            tasksCallback.onProfileUpdated();
            return;
          }
        }
        showDialog(1,
            context.getString(R.string.profile_changed_text),
            null);
      } else {
        showDialog(0,
            error.getMessage(),
            null);
      }
    });
  }

  private void updateProfileAndEmail(Context context, ProfileData newProfileData) {
    final String email = newProfileData.getEmail();
    UpdateRequest userInfo =
        new UpdateRequest(newProfileData.getAddress(),
            newProfileData.getBirthday(), newProfileData.getCity(),
            newProfileData.getFirstName(), newProfileData.getLastName(),
            newProfileData.getZip(), newProfileData.getPhone(),
            new TasksUpdate(tbNewsLetter.isChecked()), null,
            newProfileData.getGender());

    AuthRepository authRepository = AuthRepository.getInstance(context);
    // The email request is sent only after the profile update succeeds. If the profile update
    // fails, no email request is made.
    authRepository.updateProfile(context, userInfo, (response, error) -> {
      notifyResumed();
      if (response != null) {
        // The baseline already holds the new, unconfirmed email. onActivityResult puts the stored
        // email back if confirmation does not return RESULT_OK.
        this.profileData = newProfileData;
        AccountStore.clear(context);
        showDialog(1,
                context.getString(R.string.profile_changed_text),
                null);
        // Profile info changed, now update email
        notifyRefresh();
        Email emailRequest = new Email(email);
        authRepository.updateEmail(emailRequest, (emailResponse, emailError) -> {
          notifyResumed();
          if (emailResponse != null) {
            startEmailConfirmation(email);
          } else {
            showDialog(0, emailError.getMessage(), null);
          }
        });
      } else {
        showDialog(0, error.getMessage(), null);
      }
    });
  }

  private void startEmailConfirmation(String email) {
    // Does nothing when detached. The request code 1003 is matched in onActivityResult.
    if (getActivity() == null) return;
    Intent intent = RegisterActivity.createIntent(getActivity(), false);
    intent.putExtra("update_email", true);
    intent.putExtra("email_to_confirm", email);
    startActivityForResult(intent, 1003);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1003) {
      if (resultCode == Activity.RESULT_OK) {
        // On RESULT_OK only the tasks screen reacts, by finishing the host activity.
        if (isTasksScreen && getActivity() != null) {
          getActivity().finish();
        }
      } else {
        // Any other result drops the pending email and puts the stored profile's email back into
        // both the baseline and the field. A later save then sends the email only if the user
        // edits it again.
        UserPreferences.getInstance(getContext()).setPendingEmail(null);
        Profile newProfile = UserPreferences.getInstance(getContext()).getProfile();
        if (newProfile != null) {
          String email = newProfile.getEmail();
          if (email != null) {
            profileData.setEmail(email);
            emailET.setText(email);
          }
        }
      }
    }
  }
}
