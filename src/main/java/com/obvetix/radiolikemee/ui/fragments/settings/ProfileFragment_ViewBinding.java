/*
 * The constructor looks up each of ProfileFragment's views under source, writes them into the
 * fragment's fields and puts debouncing click listeners on five views, keeping each clicked view
 * in its own field. unbind nulls the fragment fields first and then detaches the five listeners
 * through those kept references, which stay valid after the fragment fields are cleared. A lookup
 * throws on a missing id or wrong type; the quoted text only names the member in that message.
 */
package com.obvetix.radiolikemee.ui.fragments.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.sunshinelive.de.sunshinelive.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetix.ui_controls.controls.fonts.CustomButton;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

/**
 * Binds ProfileFragment's view fields and click handlers, as its annotations name them, and clears
 * them again in unbind(), which may be called only once.
 */
public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is what makes a second unbind throw.
   */
  private ProfileFragment target;

  /**
   * Each view field here holds one clicked view solely so unbind can remove its listener.
   */
  private View viewSelectTitle;

  private View viewBirthdayET;

  private View viewButtonProfileSave;

  private View viewProfileDelete;

  private View viewLogOutAndContinue;

  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    // One local is reused for each clicked view in turn, and each is copied into its own field
    // before the next lookup replaces it.
    View view;
    // Bound as plain View with no cast, so any widget type works for the container.
    target.profileContainer = Utils.findRequiredView(source, R.id.profile_container, "field 'profileContainer'");
    target.firstNameET = Utils.findRequiredViewAsType(source, R.id.edit_first_name, "field 'firstNameET'", EditText.class);
    target.lastNameET = Utils.findRequiredViewAsType(source, R.id.edit_last_name, "field 'lastNameET'", EditText.class);
    target.emailET = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'emailET'", EditText.class);
    // The title field is a CustomTextView used as a button: taps call onSelectTitle.
    view = Utils.findRequiredView(source, R.id.edit_gender, "field 'selectTitle' and method 'onSelectTitle'");
    target.selectTitle = Utils.castView(view, R.id.edit_gender, "field 'selectTitle'", CustomTextView.class);
    viewSelectTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectTitle();
      }
    });
    target.phoneET = Utils.findRequiredViewAsType(source, R.id.edit_phone_no, "field 'phoneET'", EditText.class);
    target.streetAndNoET = Utils.findRequiredViewAsType(source, R.id.edit_street_and_no, "field 'streetAndNoET'", EditText.class);
    target.zipCodeET = Utils.findRequiredViewAsType(source, R.id.edit_zip_code, "field 'zipCodeET'", EditText.class);
    target.placeET = Utils.findRequiredViewAsType(source, R.id.edit_place, "field 'placeET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.edit_birthDay, "field 'birthdayET' and method 'onBirthDayClicked'");
    target.birthdayET = Utils.castView(view, R.id.edit_birthDay, "field 'birthdayET'", TextView.class);
    viewBirthdayET = view;
    // Unlike the other handlers, onBirthDayClicked receives the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBirthDayClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_save, "field 'buttonProfileSave' and method 'onSaveProfileClick'");
    target.buttonProfileSave = Utils.castView(view, R.id.profile_save, "field 'buttonProfileSave'", CustomButton.class);
    viewButtonProfileSave = view;
    // The debouncing listener ignores further taps until the main thread has run once more, so a
    // quick double tap on save calls onSaveProfileClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveProfileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_delete, "field 'profileDelete' and method 'onProfileDeleteClicked'");
    target.profileDelete = Utils.castView(view, R.id.profile_delete, "field 'profileDelete'", CustomButton.class);
    viewProfileDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProfileDeleteClicked();
      }
    });
    target.textViewInfoText = Utils.findRequiredViewAsType(source, R.id.text_profile_text, "field 'textViewInfoText'", CustomTextView.class);
    target.textViewLogOutAndContinue = Utils.findRequiredViewAsType(source, R.id.text_tasks_text, "field 'textViewLogOutAndContinue'", CustomTextView.class);
    target.clNewsLetter = Utils.findRequiredViewAsType(source, R.id.cl_new_letter, "field 'clNewsLetter'", ConstraintLayout.class);
    target.tvNewLetterInfo = Utils.findRequiredViewAsType(source, R.id.tv_new_letter_info, "field 'tvNewLetterInfo'", CustomTextView.class);
    target.tbNewsLetter = Utils.findRequiredViewAsType(source, R.id.tb_news_letter, "field 'tbNewsLetter'", ToggleButton.class);
    // This view gets only a click method and no field, so viewLogOutAndContinue is its only
    // reference.
    view = Utils.findRequiredView(source, R.id.text_log_out_and_continue, "method 'logoutAndContinue'");
    viewLogOutAndContinue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logoutAndContinue();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // unbind may run once; a second call throws before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileContainer = null;
    target.firstNameET = null;
    target.lastNameET = null;
    target.emailET = null;
    target.selectTitle = null;
    target.phoneET = null;
    target.streetAndNoET = null;
    target.zipCodeET = null;
    target.placeET = null;
    target.birthdayET = null;
    target.buttonProfileSave = null;
    target.profileDelete = null;
    target.textViewInfoText = null;
    target.textViewLogOutAndContinue = null;
    target.clNewsLetter = null;
    target.tvNewLetterInfo = null;
    target.tbNewsLetter = null;

    // Listeners are removed last and through the kept views, because the fragment fields were
    // nulled above and the logout view never had one.
    viewSelectTitle.setOnClickListener(null);
    viewSelectTitle = null;
    viewBirthdayET.setOnClickListener(null);
    viewBirthdayET = null;
    viewButtonProfileSave.setOnClickListener(null);
    viewButtonProfileSave = null;
    viewProfileDelete.setOnClickListener(null);
    viewProfileDelete = null;
    viewLogOutAndContinue.setOnClickListener(null);
    viewLogOutAndContinue = null;
  }
}
