/*
 * Full-screen alarm screen that appears over the lock screen, shows the current time updated each
 * minute along with the alarm's message, and offers stop and optional snooze. Its two receivers
 * have different lifetimes. The time tick receiver runs from onStart to onStop. The alarm state
 * receiver runs from onCreate to onDestroy, so the screen reacts to stop and snooze broadcasts
 * even while not visible.
 */
package com.obvetix.radiolikemee.ui.screens.alarm;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.sunshinelive.de.sunshinelive.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetix.radiolikemee.WakeScreenActivity;
import com.obvetix.radiolikemee.commons.alarm.AlarmUtils;
import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.services.AlarmService;
import com.obvetix.radiolikemee.ui.dialogs.DialogUtils;
import com.obvetix.radiolikemee.ui.intro.IntroActivity;
import com.obvetix.ui_controls.controls.fonts.CustomButton;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import java.util.Calendar;
import java.util.Locale;

public class AlarmActivity extends WakeScreenActivity {
    @BindView(R.id.snooze_button_alarm_preview)
    protected LinearLayout
            snoozeButton;

    @BindView(R.id.stop_button_alarm_preview)
    protected CustomButton stopButton;

    @BindView(R.id.time_alarm_preview)
    protected CustomTextView time;

    @BindView(R.id.welcome_message_alarm_preview)
    protected CustomTextView welcomeText;

    /**
     * ACTION_TIME_TICK is sent once a minute and can only be received by a receiver registered in
     * code, which is why it is registered in onStart.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (TextUtils.equals(intent.getAction(), Intent.ACTION_TIME_TICK)) {
                showCurrentTime();
            }

        }
    };

    /**
     * A stop broadcast leads to the intro screen, a snooze broadcast just closes this screen, and
     * any other action is ignored.
     */
    private BroadcastReceiver alarmStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            switch (action) {
                case AlarmService.ACTION_ALARM_STOPPED:
                    returnToIntro();
                    break;

                case AlarmService.ACTION_ALARM_SNOOZED:
                    finish();
                    break;
            }
        }
    };

    /**
     * API 27 and up use the activity methods and ask the keyguard to dismiss; older versions set
     * the equivalent window flags.
     */
    private void configureLockScreenWindow() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);

            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                keyguardManager.requestDismissKeyguard(this, null);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    private void returnToIntro() {
        IntroActivity.start(this);
    }

    /**
     * Formats 24-hour time with two-digit padding, e.g. 7:05 in the morning becomes 07:05 and
     * 19:05 stays 19:05.
     */
    private void showCurrentTime() {
        Calendar cal = Calendar.getInstance(Locale.US);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        time.setText(String.format(Locale.getDefault(),
                "%02d:%02d", hour, minute));
    }

    /**
     * Reads the alarm from the ARG_ALARM extra; without one, the message and snooze button keep
     * their current state, and the button is only ever hidden here, never shown again.
     */
    private void handleAlarmIntent(Intent intent) {

        Alarm alarm = intent.getParcelableExtra("ARG_ALARM");

        if (alarm != null) {
            showAlarmMessage(alarm);

            if (!alarm.isSnoozeEnabled()) {
                snoozeButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_alarm);
        ButterKnife.bind(this);
        configureLockScreenWindow();

        showCurrentTime();
        handleAlarmIntent(getIntent());

        IntentFilter filter = new IntentFilter(AlarmService.ACTION_ALARM_STOPPED);
        filter.addAction(AlarmService.ACTION_ALARM_SNOOZED);

        registerReceiver(alarmStateReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(alarmStateReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when the activity is launched again while already open, refreshing the message from
        // the new alarm.
        handleAlarmIntent(intent);
    }

    @OnClick(R.id.snooze_button_alarm_preview)
    protected void onSnoozeButtonClicked() {
        // Disabled first so a second tap cannot send another snooze broadcast.
        snoozeButton.setEnabled(false);

        AlarmService.sendSnoozeBroadcast(this);

        // The dialog's button finishes the activity, though the snoozed broadcast handled by
        // alarmStateReceiver may finish it first.
        showDialog(1, getResources().getString(R.string.snooze_message), (dialog, which) -> finish());
    }

    @Override
    public void onStart() {
        super.onStart();
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(timeTickReceiver);
    }

    @OnClick(R.id.stop_button_alarm_preview)
    protected void onStopButtonClicked() {
        // Disabled first so a repeated tap cannot send the stop broadcast twice.
        stopButton.setEnabled(false);

        AlarmService.sendStopBroadcast(this);
        returnToIntro();
    }

    private void showAlarmMessage(Alarm alarm) {
        welcomeText.setText(AlarmUtils.buildNotificationTitle(this, alarm));
    }

    /**
     * Skipped while finishing; each dialog gets a time-based tag so repeated calls do not share
     * one.
     */
    public void showDialog(int dialogType, String message, DialogUtils.MessageDialogListener listener) {
        if (!isFinishing()) {
            DialogUtils flash = DialogUtils.newInstance(dialogType, message);
            flash.setListener(listener);
            flash.show(getSupportFragmentManager(),
                    "Dialog" + System.currentTimeMillis());
        }
    }
}
