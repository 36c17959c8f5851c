/*
 * Shows or hides a shared playback controls bar, depending on the current fragment and on whether
 * playback is active. Two inputs drive it: the view model's playback state, observed in onCreate,
 * and fragment selection, which arrives through showFragment or through a back stack pop in
 * onBackStackChanged. Both paths end in updateControls, which reads currentFragment and
 * playbackActive. The controls container is looked up in onPostCreate; until it is found, show and
 * hide do nothing.
 */
package com.obvetix.radiolikemee;

import android.app.ActivityManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.obvetix.radiolikemee.music.PlayerViewModel;
import com.obvetix.radiolikemee.music.MusicHelper;
import com.obvetix.radiolikemee.ui.controls.PlaybackControlsListener;
import com.obvetix.radiolikemee.ui.controls.visibility.PlaybackPolicy;
import com.obvetix.radiolikemee.ui.fragments.BaseMainFragment;
import com.obvetix.radiolikemee.ui.player.ExpandedPlayerFragment;
import com.obvetix.radiolikemee.ui.player.PlaybackControlsFragment;
import com.obvetix.radiolikemee.utils.Logger;
import com.obvetix.radiolikemee.utils.ThemeUtils;
import com.example.android.uamp.media.R;

public abstract class BasePlaybackActivity extends BaseActivity implements
        FragmentManager.OnBackStackChangedListener,
        PlaybackControlsFragment.PlaybackListener,
        PlaybackControlsListener {

    private static final String TAG = Logger.tagFor(BasePlaybackActivity.class);

    private PlaybackControlsFragment playbackControlsFragment;
    private BaseMainFragment currentFragment;
    private boolean playbackActive = false;
    /**
     * Back stack size at the previous onBackStackChanged() call, used to tell a pop from a push.
     */
    private int lastBackStackCount = 0;
    private View controlsContainer;
    protected PlayerViewModel playbackViewModel;

    @Override
    public void onDataChanged() {
        if (currentFragment != null && currentFragment.isResumed()) {
            currentFragment.onDataChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playbackViewModel = ViewModelProviders.of(this, MusicHelper.provideViewModelFactory(this)).get(PlayerViewModel.class);
        // Only STATE_NONE and the buffering, playing and paused states update the flag; any other
        // state, such as stopped, leaves both the flag and the bar as they were.
        playbackViewModel.getPosition().observe(this, state -> {
            int status = state.getMediaPlaybackState();
            if (status == PlaybackStateCompat.STATE_NONE) {
                playbackActive = false;
                updateControls(false);
            } else if (status == PlaybackStateCompat.STATE_BUFFERING
                    || status == PlaybackStateCompat.STATE_PLAYING
                    || status == PlaybackStateCompat.STATE_PAUSED) {
                playbackActive = true;
                updateControls(false);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.TaskDescription tDesc
                    = new ActivityManager.TaskDescription(getTitle().toString(),
                    BitmapFactory.decodeResource(getResources(), app.sunshinelive.de.sunshinelive.R.drawable.ic_app_icon), ThemeUtils.resolveColor(this, R.attr.colorPrimary, android.R.color.darker_gray));
            setTaskDescription(tDesc);
        }
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // When the layout has no such view, playbackControlsFragment stays null and every show or
        // hide call is a no-op.
        controlsContainer = findViewById(app.sunshinelive.de.sunshinelive.R.id.controls_container);
        if (controlsContainer != null) {
            Fragment pcf = getSupportFragmentManager().findFragmentById(app.sunshinelive.de.sunshinelive.R.id.fragment_playback_controls);
            if (pcf instanceof PlaybackControlsFragment) {
                playbackControlsFragment = ((PlaybackControlsFragment) pcf);
                androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.show(pcf);
                fragmentTransaction.commit();
            }
        }
    }

    @Override
    public View getControlsContainer() {
        return controlsContainer;
    }

    @Override
    public void onBackStackChanged() {
        // Only a shrinking count is treated as a pop, because on a push showFragment has already
        // called onFragmentSelected. For example, going from 3 entries to 2 looks up the entry at
        // index 1 by its name, which is the tag showFragment passed to addToBackStack. Dropping to
        // 0 selects nothing.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            String fragTag = getSupportFragmentManager().getBackStackEntryAt(count - 1).getName();
            Fragment f = getSupportFragmentManager().findFragmentByTag(fragTag);
            if (lastBackStackCount > count) {
                if (f instanceof BaseMainFragment) {
                    onFragmentSelected((BaseMainFragment) f);
                }
            }
        }
        lastBackStackCount = count;
    }

    private boolean shouldShowControls(BaseMainFragment fragment) {
        // The fragment's own answer wins; null defers to PlaybackPolicy.
        Boolean showControls = fragment.getPlaybackControlsVisibility();
        if (showControls != null) {
            return showControls;
        }
        return PlaybackPolicy.shouldShow(fragment);
    }

    @Override
    protected void onFragmentSelected(BaseMainFragment fragment) {
        // The outgoing fragment gets onHidden before currentFragment changes, even when the same
        // fragment is selected again.
        if (currentFragment != null) {
            currentFragment.onHidden();
        }
        currentFragment = fragment;
        updatePlayerClickable(fragment);
        updateControls(true);
    }

    private void updatePlayerClickable(Fragment fragment) {
        if (playbackControlsFragment != null) {
            playbackControlsFragment.setPlayerClickable(!shouldHideControls(fragment));
        }
    }

    private boolean shouldHideControls(Fragment fragment) {
        return PlaybackPolicy.shouldHide(fragment);
    }

    private void updateControls(boolean onFragmentSelected) {
        // The argument is true for a selection and false for a playback state change. While the
        // expanded player is current, only a selection hides the bar. Otherwise the bar shows
        // exactly when the fragment wants controls and either the view model or playbackActive
        // reports playback; for example, a fragment returning false hides the bar even during
        // playback.
        if (isExpandedPlayerShown()) {
            if (onFragmentSelected) {
                hidePlaybackControls();
            }
        } else {
            if (currentFragment != null && shouldShowControls(currentFragment)) {
                if (playbackViewModel.isPlaybackActive() || playbackActive) {
                    showPlaybackControls();
                } else {
                    hidePlaybackControls();
                }
            } else {
                hidePlaybackControls();
            }
        }
    }

    private void showPlaybackControls() {
        Logger.debug(TAG, "showPlaybackControls");
        if (this.controlsContainer != null) {
            this.controlsContainer.setVisibility(View.VISIBLE);
            onControlsVisibilityChanged(this.controlsContainer, true);
        }
    }

    private void hidePlaybackControls() {
        Logger.debug(TAG, "hidePlaybackControls");
        if (this.controlsContainer != null) {
            this.controlsContainer.setVisibility(View.GONE);
            onControlsVisibilityChanged(this.controlsContainer, false);
        }
    }

    /**
     * Called after every show or hide that finds the container, even if its visibility was already
     * the same; empty here.
     */
    protected void onControlsVisibilityChanged(View controlsContainer, boolean isVisible) {
    }

    protected void onControlsViewAttached(View controlsContainer) {
    }

    private boolean isExpandedPlayerShown() {
        return this.currentFragment instanceof ExpandedPlayerFragment;
    }
}
