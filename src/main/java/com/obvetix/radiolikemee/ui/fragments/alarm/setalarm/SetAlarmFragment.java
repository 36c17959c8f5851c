/*
 * Lets the user create or edit an alarm with hour and minute wheels, weekday toggles, a
 * radio-or-tone type switch, a channel grid, content options, a narrator picker and a tone picker.
 * onCreateView reads an optional edited alarm and channel id from the arguments and fills in
 * defaults. It then gives loading of channels, alarm types and wheels to a SetAlarmPresenter,
 * which receives this fragment as its view; showChannels, showAlarmTypes and onAlarmChecked are
 * the view methods that take its results. The listeners and the child-screen receivers all write
 * into shared fields. submitAlarm checks the weekdays and the lead time, builds an Alarm from
 * those fields and asks the presenter to check it. Only a positive check leads to a save, after
 * which a confirmation dialog takes the user back.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import app.sunshinelive.de.sunshinelive.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvetix.radiolikemee.commons.AppPreferences;
import com.obvetix.radiolikemee.commons.GravitySnapHelper;
import com.obvetix.radiolikemee.commons.KeyboardUtils;
import com.obvetix.radiolikemee.commons.UserPreferences;
import com.obvetix.radiolikemee.commons.alarm.AlarmRefresher;
import com.obvetix.radiolikemee.commons.alarm.AlarmUtils;
import com.obvetix.radiolikemee.data.AuthRepository;
import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.model.Tone;
import com.obvetix.radiolikemee.ui.dialogs.DialogUtils;
import com.obvetix.radiolikemee.ui.fragments.BaseMainFragment;
import com.obvetix.radiolikemee.ui.adapters.AlarmChannelDataAdapter;
import com.obvetix.radiolikemee.ui.adapters.AlarmTypesAdapter;
import com.obvetix.radiolikemee.ui.adapters.WheelAdapter;
import com.obvetix.radiolikemee.ui.fragments.alarm.narrators.NarratorResultReceiver;
import com.obvetix.radiolikemee.ui.fragments.alarm.narrators.NarratorsFragment;
import com.obvetix.radiolikemee.ui.fragments.alarm.tones.SelectToneFragment;
import com.obvetix.radiolikemee.ui.fragments.alarm.tones.ToneResultReceiver;
import com.obvetix.radiolikemee.ui.views.RectangleTextView;
import com.obvetix.radiolikemee.util.AppLogger;
import com.obvetix.radiolikemee.util.ConnectivityChecker;
import com.obvetix.regiocastapi.model.AlarmContentTypeEntry;
import com.obvetix.regiocastapi.model.Element;
import com.obvetix.regiocastapi.model.NarratorsEntry;
import com.obvetix.regiocastapi.model.Section;
import com.obvetix.regiocastapi.model.account.Profile;
import com.obvetix.ui_controls.controls.SnappingRecyclerView;
import com.obvetix.ui_controls.controls.fonts.CustomDrawableButton;
import com.obvetix.ui_controls.controls.fonts.CustomEditText;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class SetAlarmFragment extends BaseMainFragment implements SetAlarmView,
    RectangleTextView.OnSelectionListener, AlarmChannelDataAdapter.OnChannelSelectedListener,
    NarratorResultReceiver.OnNarratorResultListener, ToneResultReceiver.OnToneResultListener,
    AlarmTypesAdapter.OnAlarmTypeSelectedListener {

  @BindView(R.id.radioAlarmTypeIV) ImageView  radioAlarmTypeIV;
  @BindView(R.id.toneAlarmTypeIV) ImageView  toneAlarmTypeIV;
  @BindView(R.id.radioAlarmTypeTV) CustomTextView  radioAlarmTypeTV;
  @BindView(R.id.toneAlarmTypeTV) CustomTextView  toneAlarmTypeTV;
  @BindView(R.id.selectedToneTV) CustomTextView  selectedToneTV;
  @BindView(R.id.narratorTV) CustomTextView  narratorTV;
  @BindView(R.id.alarmContentTypeTitle) CustomTextView  alarmContentTypeTitle;

  @BindView(R.id.wheel_view_hours) SnappingRecyclerView wheelHours;
  @BindView(R.id.wheel_view_minutes) SnappingRecyclerView wheelMinutes;

  @BindView(R.id.radioLayout) View                            radioLayout;
  @BindView(R.id.toneLayout) View                            toneLayout;
  @BindView(R.id.radioButton) LinearLayout radioButton;
  @BindView(R.id.toneButton) LinearLayout toneButton;
  @BindView(R.id.recyclerViewRadioChannels) RecyclerView recyclerViewRadioChannels;
  @BindView(R.id.recyclerViewAlarmTypes) RecyclerView recyclerViewAlarmTypes;

  @BindView(R.id.setAlarmNarratorsLayout) LinearLayout setAlarmNarratorsLayout;
  @BindView(R.id.personalNameAlarm) CustomEditText                  personalNameAlarm;
  @BindView(R.id.personalNameLayout) LinearLayout personalNameLayout;

  @BindView(R.id.confirmButton) CustomDrawableButton           confirmButton;
  @BindView(R.id.alarmOptionsButton) RelativeLayout alarmOptionsButton;
  @BindView(R.id.alarmNarratorsButton) RelativeLayout alarmNarratorsButton;
  @BindView(R.id.selectToneButton) RelativeLayout selectToneButton;

  /**
   * Tone set by the presenter or picked on the tone screen; it is passed to SelectToneFragment as
   * the current choice and copied into the built alarm.
   */
  private Tone                       selectedTone;
  private NarratorsEntry             selectedNarrator;
  /**
   * Alarm being edited, read from the "selected_alarm" argument; null when creating a new one. Its
   * hour and minute seed the wheels, and its id and remote id go into the built alarm.
   */
  private Alarm                      selectedAlarm;
  private WheelAdapter hoursAdapter;
  private WheelAdapter minutesAdapter;
  private NarratorResultReceiver narratorReceiver;
  private ToneResultReceiver      toneReceiver;
  private Unbinder                unbinder;
  private SetAlarmPresenter   presenter;
  /**
   * Set in onCreateView from the edited alarm, stored preferences or true, and later overwritten
   * by setAlarmOptions.
   */
  private Boolean snoozeEnabled;
  private Boolean  vibrateEnabled;
  private String   defaultName     = "";
  /**
   * Passed to the options screen and stored in the alarm; it defaults to half the music stream's
   * maximum.
   */
  private int      volume;
  private String   postalCode;
  /**
   * 0 means radio alarm and 1 means tone alarm; updateAlarmTypeButtons turns any other value into
   * 1.
   */
  private int      alarmType       = 0;
  private int      channelIconSize = 0;
  private int      typeIconSize    = 0;
  /**
   * -1 means the wheel has not snapped yet, and submitAlarm then falls back to the current hour or
   * minute.
   */
  private int      selectedHour      = -1;
  private int      selectedMinute    = -1;

  private ArrayList<Element>     channels         = new ArrayList<>();
  /**
   * Option ids toggled in onAlarmTypeSelected. The same list object is given to AlarmTypesAdapter
   * and set on the built alarm, and when editing it starts as the alarm's getOptions() result.
   */
  private ArrayList<String>      selectedOptions  = new ArrayList<>();
  private ArrayList<String>      selectedWeekdays = new ArrayList<>();

  /**
   * Flow id of the chosen radio channel. It starts from the edited alarm or from the
   * "selected_channel_flow_id" argument, which takes precedence; it changes on channel taps and is
   * cleared when a tone is chosen.
   */
  private String channelFlowId;


  /**
   * The snapped position is reduced modulo the option count, so with 24 hour options a snap at
   * position 50 gives hour 2.
   */
  private SnappingRecyclerView.OnSnapListener hourListener = new SnappingRecyclerView.OnSnapListener() {
    @Override public void onItemSnapped(View view, int position) {
      selectedHour = position % AlarmUtils.getHourOptions().size();
    }

    @Override public void onScrolling() {
    }
  };
  /**
   * Same reduction for minutes: with 60 options, position 125 gives minute 5.
   */
  private SnappingRecyclerView.OnSnapListener minuteListener = new SnappingRecyclerView.OnSnapListener() {
    @Override public void onItemSnapped(View view, int position) {
      selectedMinute = position % AlarmUtils.getMinuteOptions().size();
    }

    @Override public void onScrolling() {
    }
  };


  /**
   * Registers this fragment on all seven weekday views, so each tap reaches onSelectionChanged,
   * which toggles that weekday string in selectedWeekdays.
   */
  private void setWeekdayListeners(View v) {

    RectangleTextView textViewMonday =
        v.findViewById(R.id.alarm_weekday_monday);
    textViewMonday.setOnSelectionListener(this);

    RectangleTextView textViewTuesday =
        v.findViewById(R.id.alarm_weekday_tuesday);
    textViewTuesday.setOnSelectionListener(this);

    RectangleTextView textViewWednesday =
        v.findViewById(R.id.alarm_weekday_wednesday);
    textViewWednesday.setOnSelectionListener(this);

    RectangleTextView textViewThursday =
        v.findViewById(R.id.alarm_weekday_thursday);
    textViewThursday.setOnSelectionListener(this);

    RectangleTextView textViewFriday =
        v.findViewById(R.id.alarm_weekday_friday);
    textViewFriday.setOnSelectionListener(this);

    RectangleTextView textViewSaturday =
        v.findViewById(R.id.alarm_weekday_saturday);
    textViewSaturday.setOnSelectionListener(this);

    RectangleTextView textViewSunday =
        v.findViewById(R.id.alarm_weekday_sunday);
    textViewSunday.setOnSelectionListener(this);
  }


  /**
   * Any value other than 0 takes the tone branch and stores 1 in the field, so a stored type of 2
   * is shown and saved as a tone alarm. The tone branch always hides the name and narrator
   * sections.
   */
  private void updateAlarmTypeButtons(int alarmType) {

    if (alarmType == 0) {
      radioButton.setBackgroundResource(R.drawable.selector_button_blue_border_fill);
      toneButton.setBackgroundResource(R.drawable.selector_button_blue_border);
      radioAlarmTypeIV.setImageResource(R.drawable.ic_alarm_radio_tap);
      toneAlarmTypeIV.setImageResource(R.drawable.ic_alarm_tone_tap_disable);
      radioAlarmTypeTV.setTextAppearanceWithFont(R.style.p12_c01);
      toneAlarmTypeTV.setTextAppearanceWithFont(R.style.p12_c05);
      this.alarmType = 0;
      radioLayout.setVisibility(View.VISIBLE);
      toneLayout.setVisibility(View.GONE);

      // Re-read on every switch to radio, because the tone branch hides these two layouts
      // unconditionally.
      int visibility = getResources().getBoolean(R.bool.showNarratorAlarmSetting) ? View.VISIBLE : View.GONE;
      personalNameLayout.setVisibility(visibility);
      setAlarmNarratorsLayout.setVisibility(visibility);
    } else {
      radioButton.setBackgroundResource(R.drawable.selector_button_blue_border);
      toneButton.setBackgroundResource(R.drawable.selector_button_blue_border_fill);
      radioAlarmTypeIV.setImageResource(R.drawable.ic_alarm_radio_tap_disable);
      toneAlarmTypeIV.setImageResource(R.drawable.ic_alarm_tone_tap);
      toneAlarmTypeTV.setTextAppearanceWithFont(R.style.p12_c01);
      radioAlarmTypeTV.setTextAppearanceWithFont(R.style.p12_c05);
      this.alarmType = 1;
      radioLayout.setVisibility(View.GONE);
      toneLayout.setVisibility(View.VISIBLE);
      personalNameLayout.setVisibility(View.GONE);
      setAlarmNarratorsLayout.setVisibility(View.GONE);
    }
  }


  /**
   * Called before opening each child screen.
   */
  private void hideKeyboard() {
    KeyboardUtils.hideKeyboard(personalNameAlarm);
    personalNameAlarm.clearFocus();
  }


  /**
   * The arguments may carry "selected_alarm" for edit mode and "selected_channel_flow_id"; both
   * are read in onCreateView.
   */
  public static BaseMainFragment newInstance(Bundle fragmentArgs) {
    SetAlarmFragment fragment = new SetAlarmFragment();
    fragment.setArguments(fragmentArgs);
    return fragment;
  }


  /**
   * Each failed step stops the submit: no weekday gives a dialog, no computable first time stops
   * silently, and too short a lead time gives a dialog from isValidTime. Only after these does the
   * alarm get built and sent to presenter.checkAlarm, whose verdict arrives in onAlarmChecked.
   */
  private void submitAlarm() {

    // Sorts in place, so the weekday list later stored in the alarm is in natural String order.
    Collections.sort(selectedWeekdays);
    if (selectedWeekdays.size() == 0) {
      showDialog(0, getResources().getString(R.string.no_weekdays_selected), null);
      return;
    }

    int hour = selectedHour == -1 ? AlarmUtils.currentHour() : selectedHour;
    int minute = selectedMinute == -1 ? AlarmUtils.currentMinute() : selectedMinute;

    Calendar firstAlarmTime = AlarmRefresher.earliestWeekdayTime(hour, minute, selectedWeekdays);
    // A null first time ends the submit without any message.
    if (firstAlarmTime == null) return;

    // Lead time in milliseconds. A first alarm 15 minutes ahead gives 900000, which fails the
    // narrator rule in isValidTime but passes the one-minute rule.
    long timeUntilMillis = firstAlarmTime.getTimeInMillis() - System.currentTimeMillis();
    if (!isValidTime(timeUntilMillis)) return;

    Alarm alarm = buildAlarm(hour, minute, firstAlarmTime);

    presenter.checkAlarm(alarm);
  }


  /**
   * Detaches the presenter and both receivers before unbinding. unbind comes last because the
   * keyboard call above still uses personalNameAlarm.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();

    KeyboardUtils.hideKeyboard(personalNameAlarm);

    presenter.onDestroy();
    narratorReceiver.removeListener();
    toneReceiver.removeListener();
    unbinder.unbind();
  }


  /**
   * Final step of a save: the dialog button goes back to the previous screen. Both getActivity
   * checks cover a detached fragment, the inner one because the button can be pressed much later.
   */
  @Override public void onAlarmSaved() {
    hideLoading();
    if (getActivity() != null) {
      showDialog(1, getResources().getString(R.string.data_has_been_saved),
          new DialogUtils.MessageDialogListener() {
            @Override
            public void onButtonClicked(Dialog dialog, int action) {
              if (getActivity() != null) getActivity().onBackPressed();
            }
          });
    }
  }


  /**
   * A second tap on the same id removes it, so while only this method adds ids each one appears at
   * most once.
   */
  @Override public void onAlarmTypeSelected(String optionId) {

    if (selectedOptions.contains(optionId)) {
      selectedOptions.remove(optionId);
    } else {
      selectedOptions.add(optionId);
    }
  }


  /**
   * Passes the current settings; setAlarmOptions is the public entry for writing new values back.
   */
  @OnClick(R.id.alarmOptionsButton) protected void onAlarmOptionsButtonClicked() {
    openFragment(AlarmOptionsFragment.newInstance(volume, vibrateEnabled, snoozeEnabled),
        getResources().getString(R.string.alarm_options), "AlarmOptionsFragment");
    hideKeyboard();
  }


  @OnClick(R.id.confirmButton) protected void onConfirmButtonClicked() {
    submitAlarm();
  }


  /**
   * narratorReceiver, whose listener is this fragment, is handed to the narrator screen together
   * with the current narrator as the preselection; results come back in onNarratorResult.
   */
  @OnClick(R.id.alarmNarratorsButton) protected void onNarratorsButtonClicked() {

    Bundle args = new Bundle();
    args.putParcelable("selectedNarrator", selectedNarrator);
    args.putParcelable("narratorReceiver", narratorReceiver);

    openFragment(NarratorsFragment.newInstance(args), getResources().getString(R.string.narrators_title));
    hideKeyboard();
  }


  /**
   * updateAlarmTypeButtons writes the field as well and switches the visible sections.
   */
  @OnClick(R.id.radioButton) protected void onRadioButtonClicked() {
    alarmType = 0;
    updateAlarmTypeButtons(alarmType);
  }


  /**
   * Same pattern as the narrators: toneReceiver carries the pick back to onToneResult.
   */
  @OnClick(R.id.selectToneButton) protected void onSelectToneButtonClicked() {

    Bundle bundle = new Bundle();
    bundle.putParcelable("toneReceiver", toneReceiver);
    bundle.putParcelable("selectedTone", selectedTone);

    openFragment(SelectToneFragment.newInstance(bundle), getResources().getString(R.string.select_alarm_tone));
    hideKeyboard();
  }


  @OnClick(R.id.toneButton) protected void onToneButtonClicked() {
    alarmType = 1;
    updateAlarmTypeButtons(alarmType);
  }


  @Override public void setName(String name) {
    personalNameAlarm.setText(name);
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_set_alarm, group, false);
    // Every bound view used below depends on this binding.
    unbinder = ButterKnife.bind(this, view);

    // On releases before Lollipop the security provider is updated before the presenter starts
    // loading data.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
      ConnectivityChecker.updateSecurityProvider(getActivity());
    }

    // The showNarratorAlarmSetting resource shows or hides the narrator, name and content-type
    // sections together; updateAlarmTypeButtons later applies it again to the first two.
    int visibility = getResources().getBoolean(R.bool.showNarratorAlarmSetting)
        ? View.VISIBLE
        : View.GONE;
    setAlarmNarratorsLayout.setVisibility(visibility);
    personalNameLayout.setVisibility(visibility);
    alarmContentTypeTitle.setVisibility(visibility);
    recyclerViewAlarmTypes.setVisibility(visibility);

    Bundle args = getArguments();
    if (args != null) {

      // An edited alarm supplies the starting type, weekdays, channel and options; a
      // "selected_channel_flow_id" argument then overrides the channel.
      selectedAlarm = args.getParcelable("selected_alarm");
      if (selectedAlarm != null) {

        alarmType = selectedAlarm.getType();
        selectedWeekdays = selectedAlarm.getWeekDays();
        if (selectedAlarm.getChannelFlowId() != null) {
          channelFlowId = selectedAlarm.getChannelFlowId();
        }
        selectedOptions = selectedAlarm.getOptions();
      }

      if (args.getString("selected_channel_flow_id") != null) {
        channelFlowId = args.getString("selected_channel_flow_id");
      }
    }

    AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

    if (selectedAlarm != null) {
      // Each setting the alarm lacks falls back. Volume becomes half the maximum music volume
      // using integer division, so a maximum of 15 gives 7; vibrate and snooze come from the
      // stored preferences.
      volume = selectedAlarm.getVolume() != null
          ? selectedAlarm.getVolume()
          : audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
      vibrateEnabled = selectedAlarm.getVibrate() != null
          ? selectedAlarm.getVibrate()
          : AppPreferences.isVibrateEnabled(inflater.getContext());
      snoozeEnabled = selectedAlarm.getSnooze() != null
          ? selectedAlarm.getSnooze()
          : AppPreferences.isSnoozeEnabled(inflater.getContext());
      personalNameAlarm.setText(selectedAlarm.getName());
    } else {
      // A new alarm is prefilled with the profile's first name when logged in, and vibrate and
      // snooze start on.
      if (AuthRepository.getInstance(getActivity()).isLoggedIn()) {
        Profile profile = UserPreferences.getInstance(getActivity()).getProfile();
        if (profile != null) {
          personalNameAlarm.setText(profile.getFirstName());
        }
      }
      volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
      vibrateEnabled = true;
      snoozeEnabled = true;
    }

    // Both sizes come from the same integer resource, converted from dp to pixels, and are passed
    // to both adapters.
    channelIconSize = ConnectivityChecker.dpToPx(getActivity(),
        getActivity().getResources().getInteger(R.integer.station_size_small));
    typeIconSize = ConnectivityChecker.dpToPx(getActivity(),
        getActivity().getResources().getInteger(R.integer.station_size_small));

    // Each receiver gets a Handler on the thread running onCreateView and has this fragment as its
    // listener.
    narratorReceiver = new NarratorResultReceiver(new Handler());
    narratorReceiver.setListener(this);

    toneReceiver = new ToneResultReceiver(new Handler());
    toneReceiver.setListener(this);

    // Channels are shown in a two-row horizontal grid; alarm types scroll in a single row that
    // snaps to the start edge.
    LinearLayoutManager channelsLayoutManager =
        new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false);
    RecyclerView.LayoutManager typesLayoutManager =
        new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
    SnapHelper alarmTypesSnapHelper = new GravitySnapHelper(Gravity.START);

    recyclerViewRadioChannels.setHasFixedSize(true);
    recyclerViewRadioChannels.setLayoutManager(channelsLayoutManager);

    recyclerViewAlarmTypes.setHasFixedSize(true);
    recyclerViewAlarmTypes.setLayoutManager(typesLayoutManager);
    alarmTypesSnapHelper.attachToRecyclerView(recyclerViewAlarmTypes);

    //region Inits
    Bundle presenterArgs = new Bundle();
    UserPreferences userPreferences = UserPreferences.getInstance(getContext());
    // The postal code goes to the presenter through its arguments and is stored in every built
    // alarm.
    postalCode = userPreferences.getPostalCode();
    presenterArgs.putString("postalCode", postalCode);

    this.presenter = new SetAlarmPresenterImpl(this, new SetAlarmInteractor(getApiClient()), getActivity(),
        presenterArgs, selectedAlarm, getApiClient());

    // Wheels start at the edited alarm's time or the current time. The adapter fields are still
    // unset here; onWheelInitialized stores the wheel and adapter the presenter reports.
    this.presenter.initWheel(getContext(), wheelHours, hoursAdapter, hourListener,
        selectedAlarm != null ? selectedAlarm.getHour() : AlarmUtils.currentHour());
    this.presenter.initWheel(getContext(), wheelMinutes, minutesAdapter, minuteListener,
        selectedAlarm != null ? selectedAlarm.getMinute() : AlarmUtils.currentMinute());

    this.presenter.loadData(getActivity());
    //endregion

    setWeekdayListeners(view);

    // Runs after the arguments have set alarmType, so an edited tone alarm opens on the tone tab;
    // initWeekdays then gets the starting weekday list.
    updateAlarmTypeButtons(alarmType);
    this.presenter.initWeekdays(view, selectedWeekdays);

    return view;
  }


  @Override public boolean onOptionsItemSelected(MenuItem item) {

    // The done menu item runs the same submitAlarm as the confirm button; the home case is the
    // last case, so it needs no break.
    switch (item.getItemId()) {
      case R.id.edit_finished_menu:
        submitAlarm();
        break;
      case android.R.id.home:
        getActivity().onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }


  /**
   * Loading state maps onto the base fragment: showLoading calls notifyRefresh and hideLoading
   * calls notifyResumed.
   */
  @Override public void hideLoading() {
    notifyResumed();
  }


  @Override public void showAlarmTypes(ArrayList<AlarmContentTypeEntry> alarmTypes) {

    // An empty list leaves any earlier adapter in place. Toggles from the adapter come back to
    // onAlarmTypeSelected.
    if (!alarmTypes.isEmpty()) {
      AlarmTypesAdapter alarmTypesAdapter =
          new AlarmTypesAdapter(getContext(), alarmTypes, selectedOptions, channelIconSize, typeIconSize);
      alarmTypesAdapter.setListener(this);
      recyclerViewAlarmTypes.setAdapter(alarmTypesAdapter);
    }
  }


  @Override public void showError(String message) {
    hideLoading();
    showDialog(0, message, null);
  }


  @Override public void onNarratorResult(Bundle bundle) {

    // A bundle without "selectedNarrator" leaves the current choice and its label unchanged.
    if (bundle.getParcelable("selectedNarrator") != null) {

      selectedNarrator = bundle.getParcelable("selectedNarrator");
      narratorTV.setText(selectedNarrator.getName());
    }
  }


  /**
   * Check if alarm is set for at least 20 minutes if selected a narrator
   * or for at least one minute otherwise
   *
   * @param timeUntilMillis time from now until the first alarm
   *
   * @return true if alarm safely passed these rules, false otherwise
   */

  private boolean isValidTime(long timeUntilMillis) {
    switch (alarmType) {
      case 0: // Radio
        // if narrator is selected
        if (selectedNarrator != null) {
          // 1200000 ms is 20 minutes, so a first alarm 19 minutes ahead (1140000) is rejected with
          // error_101.
          if (timeUntilMillis < 1200000L) {
            showDialog(0, getResources().getString(R.string.error_101), null);
            return false;
          }
        } else {
          // no narrator selected
          if (timeUntilMillis < 60000L) {
            showDialog(0, getResources().getString(R.string.error_one_minute_difference), null);
            return false;
          }
        }

        break;
      case 1: // Tone
        // checking if alarm is set for at least one minute
        if (timeUntilMillis < 60000L) {
          showDialog(0, getResources().getString(R.string.error_one_minute_difference), null);
          return false;
        }

        break;
      default:
        // Unknown types fail without a dialog; after updateAlarmTypeButtons the field only holds 0
        // or 1.
        return false;
    }

    return true;
  }


  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    super.onCreateOptionsMenu(menu, inflater);
    // Clearing first leaves only the items from menu_edit_finished in the menu.
    menu.clear();
    inflater.inflate(R.menu.menu_edit_finished, menu);
  }


  @Override public void showLoading() {
    notifyRefresh();
  }


  /**
   * Lets the presenter preset the tone; unlike onToneResult it does not clear channelFlowId.
   */
  @Override public void setTone(Tone tone) {
    selectedToneTV.setText(tone.getName());
    selectedTone = tone;
  }


  @Override public void setNarrator(NarratorsEntry narrator) {
    narratorTV.setText(narrator.getName());
    selectedNarrator = narrator;
  }


  @Override public void onAlarmChecked(Alarm alarm, Boolean ok, String errMsg) {
    // A save follows only a positive check; otherwise the given message is shown and the form
    // stays open.
    if (ok) {
      presenter.saveAlarm(getActivity(), alarm);
    } else {
      showDialog(0, errMsg, null);
    }
  }


  @Override public void onWheelInitialized(SnappingRecyclerView wheel, WheelAdapter adapter) {

    // Any wheel whose id is not the hours wheel is treated as the minutes wheel.
    if (wheel.getId() == R.id.wheel_view_hours) {
      hoursAdapter = adapter;
      wheelHours = wheel;
    } else {
      minutesAdapter = adapter;
      wheelMinutes = wheel;
    }
  }


  /**
   * Overwrites the three settings that buildAlarm stores; nothing on screen changes.
   */
  public void setAlarmOptions(int volume, boolean vibrateEnabled, boolean snoozeEnabled) {

    this.volume = volume;
    this.vibrateEnabled = vibrateEnabled;
    this.snoozeEnabled = snoozeEnabled;
  }


  /**
   * Copies the form state into a new Alarm. hour and minute are the values resolved in
   * submitAlarm, and the date is the formatted first alarm time.
   */
  private Alarm buildAlarm(int hour, int minute, Calendar firstAlarmTime) {
    String formatedDate = ConnectivityChecker.formatDate(firstAlarmTime.getTime());
    AppLogger.log("Date", formatedDate);
    Alarm alarm = new Alarm();
    alarm.setEnabled(true);
    alarm.setDate(formatedDate);
    alarm.setTitle("");
    alarm.setDescription("");
    // this build sends no alarm name
    if (com.facebook.FacebookSdk.getApplicationContext().getPackageName().equals("de.delta.plus")) {
      alarm.setName("");
    } else {
      // Empty text falls back to defaultName.
      alarm.setName(
          personalNameAlarm.getText().toString().equals("")
              ? defaultName
              : personalNameAlarm.getText().toString());
    }

    // Without a channel, no flow id is written and the Alarm keeps its own value.
    if (channelFlowId != null) {
      alarm.setChannelFlowId(channelFlowId);
    }
    // Narrator and remote ids are set to empty strings rather than null when absent.
    alarm.setNarratorId(selectedNarrator == null ? "" : selectedNarrator.getId());
    alarm.setNarrator(selectedNarrator);
    alarm.setActiveFlag("true");
    alarm.setRemoteId(selectedAlarm == null ? "" : selectedAlarm.getRemoteId());
    alarm.setPostalCode(postalCode);
    alarm.setOptions(selectedOptions);
    alarm.setTone(selectedTone);
    alarm.setHour(hour);
    alarm.setMinute(minute);
    alarm.setWeekDays(selectedWeekdays);
    alarm.setType(alarmType);
    alarm.setVolume(volume);
    alarm.setVibrate(vibrateEnabled);
    alarm.setSnooze(snoozeEnabled);
    // an edited alarm keeps its id
    if ((selectedAlarm != null && alarmType == 1) || (selectedAlarm != null && alarmType == 0)) {
      alarm.setId(selectedAlarm.getId());
    }
    // Logs the alarm in two serialized forms, as a request body and as JSON.
    AppLogger.log("Alarm with expose", AlarmUtils.toAlarmBody(alarm)
        .toString());
    AppLogger.log("Alarm without expose", AlarmUtils.toJson(alarm));
    return alarm;
  }


  @Override public void onSelectionChanged(View view, int position, String weekday) {

    if (selectedWeekdays.contains(weekday)) {
      selectedWeekdays.remove(weekday);
    } else {
      selectedWeekdays.add(weekday);
    }
  }


  @Override public void showChannels(ArrayList<Section> sections) {

    // Only the first section whose internal identifier is "alarmchannels" is used, and its
    // elements are copied into a new list.
    for (int i = 0; i < sections.size(); i++) {
      if (sections.get(i)
          .getInternalIdentifier()
          .equals("alarmchannels")) {

        channels = new ArrayList<>(sections.get(i)
            .getElements());
        break;
      }
    }

    if (channels != null) {

      // If no section matched, channels keeps its earlier content, which starts empty. An empty
      // list disables the radio button and forces the tone type.
      if (channels.size() == 0) {
        radioButton.setEnabled(false);
        onToneButtonClicked();
      } else {
        radioButton.setEnabled(true);
        AlarmChannelDataAdapter alarmChannelDataAdapter =
            new AlarmChannelDataAdapter(getContext(), channels, channelFlowId, channelIconSize,
                typeIconSize);
        alarmChannelDataAdapter.setListener(this);
        recyclerViewRadioChannels.setAdapter(alarmChannelDataAdapter);
      }
    }
  }


  @Override public void onChannelSelected(View view, Element channel) {

    // Only the flow id is kept; the alarm type is not switched here.
    AppLogger.log("Selected channel", channel.getElementName());
    channelFlowId = channel.getMcFlowId();
  }


  @Override public void onToneResult(Bundle bundle) {

    // A tone without a name is labelled with the "choose" string. Choosing a tone clears the
    // channel, so the built alarm gets no channel flow id.
    if (bundle.getParcelable("selectedTone") != null) {

      selectedTone = bundle.getParcelable("selectedTone");
      selectedToneTV.setText(
          selectedTone.getName() == null ? getResources().getString(R.string.choose) : selectedTone.getName());

      channelFlowId = null;
    }
  }
}
