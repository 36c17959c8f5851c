/*
 * Hosts the main fragments in one content frame. A bottom-navigation tab swaps the tab fragment,
 * while fragment callbacks and deep links open screens over it. Deep links come from the launch
 * intent on a fresh start and, while the screen is resumed, from the command broadcast; both go
 * through openCommand. Banners arrive by broadcast for the whole life of the activity. Playback
 * goes to playbackViewModel, and fragment placement goes to showFragment and popBackStack of
 * BasePlaybackActivity.
 */
package com.obvetix.radiolikemee;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.sunshinelive.de.sunshinelive.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvetix.radiolikemee.ads.BannerInfo;
import com.obvetix.radiolikemee.ads.VastTracker;
import com.obvetix.radiolikemee.ads.broadcast.BannerBroadcaster;
import com.obvetix.radiolikemee.ads.broadcast.BannerInfoIntentKt;
import com.obvetix.radiolikemee.commons.imageloader.ImageLoader;
import com.obvetix.radiolikemee.data.AuthRepository;
import com.obvetix.radiolikemee.model.Command;
import com.obvetix.radiolikemee.model.CommandNew;
import com.obvetix.radiolikemee.ui.fragments.BaseMainFragment;
import com.obvetix.radiolikemee.ui.fragments.WebViewFragment;
import com.obvetix.radiolikemee.ui.fragments.alarm.setalarm.SetAlarmFragment;
import com.obvetix.radiolikemee.ui.fragments.settings.ProfileFragment;
import com.obvetix.radiolikemee.ui.player.ExpandedPlayerFragment;
import com.obvetix.radiolikemee.ui.podcast.episode.PodcastEpisodeFragment;
import com.obvetix.radiolikemee.ui.podcast.home.adapter.PodcastsHomeFragment;
import com.obvetix.radiolikemee.ui.podcast.series.PodcastSeriesFragment;
import com.obvetix.radiolikemee.ui.registration.RegisterActivity;
import com.obvetix.radiolikemee.ui.views.CustomBottomNavigationView;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

/**
 * The main screen: toolbar with title, the content frame the main fragments open in, the bottom
 * navigation, the playback controls, the ad banner and the background image.
 */
public class MainActivity extends BasePlaybackActivity implements BaseMainFragment.MainFragmentListener {

    /**
     * These views are used by the receivers and handlers below; onCreate uses toolbar,
     * actionBarTitle and bottomNavigationView right after ButterKnife.bind.
     */
    CustomBottomNavigationView bottomNavigationView;
    ProgressBar progressBar;
    Toolbar toolbar;
    TextView actionBarTitle;
    FrameLayout fragmentContainer;
    RelativeLayout adBanner;
    ImageView adBannerImage;
    ImageView closeAD;
    CustomTextView closeAdSecond;
    ImageView appBackground;

    private Unbinder unbinder;

    /**
     * Shows each banner the ad loader sends: its image in the banner, a tap opens its target.
     */
    private final BroadcastReceiver bannerReceiver = new BroadcastReceiver() {
        // Registered in onCreate and removed in onDestroy, so a banner can also arrive while the
        // screen is paused.
        @Override
        public void onReceive(Context context, Intent intent) {
            BannerInfo info = BannerInfoIntentKt.getBannerInfo(intent);
            // An intent without banner info leaves the current banner as it is.
            if (info == null) {
                return;
            }
            ImageLoader.getInstance().load(MainActivity.this, adBannerImage, info.getUrl(), false, 0);
            // Each banner sets a new listener, so a tap follows the banner shown last; with a null
            // target the tap does nothing.
            adBannerImage.setOnClickListener(view -> {
                if (info.getTarget() != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getTarget())));
                }
            });
            // The banner stays visible until hideBanner or hideBannerSecond sets it to GONE, and
            // the next banner shows it again.
            adBanner.setVisibility(View.VISIBLE);
            VastTracker.trackBanner(MainActivity.this, info);
        }
    };

    /**
     * Takes the deep links of pushes that arrive while the main screen runs; those it opens need
     * no notification.
     */
    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra makes openCommand return false, so the flag is set only for links
            // this screen opened.
            if (openCommand(intent.getParcelableExtra("command_new"))) {
                // Marks the ordered broadcast's result extras; true first creates an empty Bundle
                // if the broadcast carried none.
                getResultExtras(true).putBoolean("command_processed", true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The toolbar's own title is turned off, so the title shows only in actionBarTitle, which
        // onTitleChanged keeps current.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionBarTitle.setText(getTitle());
        BannerBroadcaster.register(this, bannerReceiver);
        // Set before the tab is selected below, since that selection shows the first fragment
        // through this listener.
        bottomNavigationView.setOnNavigationItemSelectedListener(this::onNavigationItemSelected);
        // Only on a fresh start: after recreation the restored fragments stay, and the launch
        // intent is not acted on again.
        if (savedInstanceState == null) {
            // Selecting the first menu item runs onNavigationItemSelected; a station or page link
            // opened next goes over that tab, and a tab link replaces it.
            bottomNavigationView.setSelectedItemId(bottomNavigationView.getMenu().getItem(0).getItemId());
            // the deep link of a tapped push notification, handed on by the launcher
            openCommand(getIntent().getParcelableExtra("command_new"));
            // the alarm clock entry's "show" intent opens the alarm overview
            Command shown = getIntent().getParcelableExtra("command");
            // Checked last, so the alarm tab wins over both the first tab and a tab chosen by a
            // command link.
            if (shown != null && "alarm_overview".equals(shown.getLink())) {
                bottomNavigationView.setSelectedItemId(R.id.navigation_alarm);
            }
        }
    }

    /**
     * Opens what a deep link names: a tab; a station, podcast series or web page over the tab; an
     * episode, played and shown in the episode screen; or audio, played. Other links (and those
     * without the id they need) are left to the notification.
     */
    private boolean openCommand(CommandNew command) {
        // Null means there is no link, e.g. the launch intent had no command_new extra.
        if (command == null) {
            return false;
        }
        switch (command.getType()) {
            case HOME:
                bottomNavigationView.setSelectedItemId(R.id.navigation_radio);
                return true;
            case PODCAST:
                bottomNavigationView.setSelectedItemId(R.id.navigation_podcasts);
                return true;
            case ALARM:
                bottomNavigationView.setSelectedItemId(R.id.navigation_alarm);
                return true;
            case STREAM:
                // Unlike the cases below, this case has no id check: a null id goes to the player
                // fragment as it is.
                onOpenFragment(ExpandedPlayerFragment.Companion.newInstance(command.getId(), null, false, false), command.getLabel(), null);
                return true;
            case PODCAST_SERIE:
                if (command.getId() == null) {
                    return false;
                }
                onOpenFragment(PodcastSeriesFragment.newInstance(command.getId()), command.getLabel(), null);
                return true;
            case WEB:
                if (command.getId() == null) {
                    return false;
                }
                onOpenContent("web", command.getId(), null, command.getLabel(), null, null, null);
                return true;
            case PODCAST_EPISODE:
            case AUDIO:
                if (command.getId() == null) {
                    return false;
                }
                // playbackViewModel is inherited from BasePlaybackActivity; both types start
                // playback by id, and only PODCAST_EPISODE also opens a screen.
                playbackViewModel.playMediaById(command.getId());
                if (command.getType() == CommandNew.CommandType.PODCAST_EPISODE) {
                    // without an episode of its own the episode screen shows the one playing
                    PodcastEpisodeFragment.open(getSupportFragmentManager(), null, null, null);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver runs only between onResume and onPause; a link that arrives while the
        // screen is hidden is not handled here.
        IntentFilter filter = new IntentFilter("action_command");
        // From API 33 the flag form keeps broadcasts from other apps out; older versions have only
        // the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(commandReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(commandReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        unregisterReceiver(commandReceiver);
        super.onPause();
    }

    /**
     * A tab replaces the screen shown and clears what was opened over it; the profile asks a
     * logged-out listener to log in first.
     */
    private boolean onNavigationItemSelected(MenuItem item) {
        BaseMainFragment fragment;
        switch (item.getItemId()) {
            case R.id.navigation_radio:
                fragment = ExpandedPlayerFragment.Companion.newInstance(null, null, false, false);
                break;
            case R.id.navigation_podcasts:
                fragment = PodcastsHomeFragment.newInstance();
                break;
            case R.id.navigation_alarm:
                fragment = SetAlarmFragment.newInstance(new Bundle());
                break;
            case R.id.navigation_profile:
                // A logged-out listener gets the registration screen, and returning false keeps
                // the previous tab selected.
                if (!AuthRepository.getInstance(this).isLoggedIn()) {
                    startActivity(RegisterActivity.createIntent(this));
                    return false;
                }
                fragment = ProfileFragment.newInstance(false);
                break;
            default:
                return false;
        }
        // The menu item's title becomes the fragment's main title before the fragment is shown.
        BaseMainFragment.setMainTitle(fragment, item.getTitle().toString());
        popBackStack();
        // Tagged with the class's simple name, e.g. "PodcastsHomeFragment"; the last argument is
        // false here and true in onOpenFragment.
        showFragment(fragment, fragment.getClass().getSimpleName(), false);
        return true;
    }

    @Override
    protected int getContainerId() {
        return R.id.frameLayoutContent;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The title can change before the view field is set; the check skips the text view then,
        // and onCreate sets the title afterwards.
        if (actionBarTitle != null) {
            actionBarTitle.setText(title);
        }
    }

    /**
     * Both close handlers hide the whole banner with GONE, which frees its layout space until the
     * next banner broadcast.
     */
    void hideBanner(View view) {
        adBanner.setVisibility(View.GONE);
    }

    void hideBannerSecond(View view) {
        adBanner.setVisibility(View.GONE);
    }

    /**
     * These fragment callbacks need no action on this screen.
     */
    @Override
    public void onResumed() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onTitleStateChanged(boolean isVisible) {
        // INVISIBLE rather than GONE keeps the title's space, so the toolbar layout does not
        // shift.
        actionBarTitle.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onOpenFragment(BaseMainFragment fragment, String title, String subtitle) {
        // A null or empty title keeps whatever title the fragment already has.
        if (title != null && !title.isEmpty()) {
            BaseMainFragment.setMainTitle(fragment, title);
        }
        showFragment(fragment, fragment.getClass().getSimpleName(), true);
    }

    @Override
    public void onOpenContent(String type, String id, String imageURL, String title, String subTitle, String imagePath, String date) {
        // Web content: its page, with the account's web-view session when logged in.
        if ("web".equals(type) && id != null) {
            // Types other than "web", and a null id, are ignored; the id goes through
            // AuthRepository's client before WebViewFragment gets it.
            onOpenFragment(WebViewFragment.newInstance(AuthRepository.getInstance(this).getClient().appendCognitoToken(id)), title, subTitle);
        }
    }

    /**
     * Clearing and resetting both call popBackStack, the same step a tab change takes first.
     */
    @Override
    public void onCleared() {
        popBackStack();
    }

    @Override
    public void onReset() {
        popBackStack();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onPageSelected(int page) {
    }

    @Override
    protected void onDestroy() {
        // The banner receiver is removed before the views are released, because its handler writes
        // into them.
        BannerBroadcaster.unregister(this, bannerReceiver);
        unbinder.unbind();
        super.onDestroy();
    }
}
