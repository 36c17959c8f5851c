/*
 * Shows a compact player bar for the media item held by the player view model, and lets the user
 * toggle playback or open the matching full screen. onActivityCreated subscribes to the view
 * model's media item and playback state. It restyles the bar for podcasts versus streams and swaps
 * the play or pause icon, using the views found earlier in onCreateView. Tapping the bar runs
 * handleTrackSelection, which checks the host's fragment back stack for the tags "PlayerFragment"
 * and "PodcastFragment". From that it decides whether to pop entries before opening a track
 * screen, then notifies the attached PlaybackListener.
 */
package com.obvetix.radiolikemee.ui.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.mediarouter.app.MediaRouteButton;

import app.sunshinelive.de.sunshinelive.R;

import com.obvetix.radiolikemee.commons.imageloader.ImageLoader;
import com.obvetix.radiolikemee.music.PlayerViewModel;
import com.obvetix.radiolikemee.music.model.MediaItemData;
import com.obvetix.radiolikemee.music.MediaTypes.MediaType;
import com.obvetix.radiolikemee.ui.fragments.BaseMainFragment;
import com.obvetix.radiolikemee.ui.podcast.episode.PodcastEpisodeFragment;
import com.obvetix.radiolikemee.util.ConnectivityChecker;
import com.google.android.gms.cast.framework.CastButtonFactory;

public class PlaybackControlsFragment extends BaseMainFragment {

    /**
     * Host activity callback, set only when the attaching context implements PlaybackListener; it
     * stays null otherwise and is cleared in onDetach so the fragment stops referring to the
     * detached activity.
     */
    private PlaybackListener listener;
    private TextView titleView;
    private TextView artistView;
    private ImageView albumArtView;
    private ImageButton playPauseButton;
    private MediaRouteButton castButton;

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof PlaybackListener) {
            listener = (PlaybackListener) context;
        }
    }

    /**
     * Clickability is stored as a tag on the root view rather than in a field, so it takes effect
     * only while the view exists; calls before onCreateView or after the view is destroyed are
     * ignored.
     */
    public void setPlayerClickable(boolean clickable) {
        View root = getView();
        if (root != null) {
            // A non-null tag marks the sticky player as not clickable
            root.setTag(R.id.sticky_player_clickable, clickable ? null : new Object());
        }
    }

    /**
     * Reads the tag set by setPlayerClickable from the tapped root view and forwards it, with the
     * view model, to handleTrackSelection.
     */
    private void onPlayerClicked(View view) {

        // No tag at all, as before any setPlayerClickable(false) call, counts as clickable.
        boolean clickable = view.getTag(R.id.sticky_player_clickable) == null;


        handleTrackSelection(view, clickable, viewModel);

    }

    /**
     * Toggles playback for the id returned by getAdTargetId: it pauses if playback is active and
     * otherwise starts that id; with a null id nothing happens.
     */
    private void onPlayPauseClicked() {
        if (!ConnectivityChecker
                .isConnected(getActivity())) {
            // When offline a dialog is shown instead; Try again calls this method again, so a
            // connection that is still missing shows a fresh dialog.
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.not_connected)
                    .setMessage(R.string.verify_connection)
                    .setPositiveButton(R.string.try_again, (dialog, which) -> onPlayPauseClicked())
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .create().

                    show();
            return;
        }

        String mediaId = viewModel.getAdTargetId();
        if (mediaId != null) {
            if (viewModel.isPlaybackActive()) {
                viewModel.pausePlayback();
            } else {
                viewModel.playMediaById(mediaId);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment, not its view, is the lifecycle owner, so updates can arrive while the view
        // is destroyed; the null checks skip those.
        viewModel.getMediaItem().observe(this, data -> {

            Context context = getContext();
            View root = getView();

            if (context == null || root == null) {
                return;
            }

            Resources resources = context.getResources();

            // Both podcast types share the podcast palette and the swapped text roles; every other
            // type, including streams, takes the default branch.
            boolean isPodcast = data.getMediaType() == MediaType.PODCAST || data.getMediaType() == MediaType.FAVOURITE_PODCAST;


            if (isPodcast) {
                root.setBackgroundColor(resources.getColor(R.color.podcasts_player_controls_bg));
                titleView.setTextColor(resources.getColor(R.color.podcasts_player_title_color));
                artistView.setTextColor(resources.getColor(R.color.podcasts_player_subtitle_color));
            } else {
                root.setBackgroundColor(resources.getColor(R.color.player_controls_bg));
                titleView.setTextColor(resources.getColor(R.color.player_controls_title_color));
                artistView.setTextColor(resources.getColor(R.color.player_controls_subtitle_color));
            }

            // For podcasts the artist value goes in the top line and the title below it, e.g. an
            // item with artist A and title B shows A above B.
            String title = isPodcast ? data.getMediaArtist() : data.getMediaTitle();
            String artist = isPodcast ? data.getMediaTitle() : data.getMediaArtist();

            // Empty or null text hides the line entirely instead of leaving a blank row.
            setTextOrHide(title, titleView);
            setTextOrHide(artist, artistView);

            // Art falls back in order: a bitmap carried by the item, then a cover URL loaded at
            // the station button size, else the image is cleared so the previous item's art does
            // not remain.
            Bitmap bitmap = data.getArt();
            if (bitmap != null) {
                albumArtView.setImageBitmap(bitmap);
            } else if (data.getElementInfo() != null && data.getElementInfo().getCoverUrl() != null) {
                int diameter = context
                        .getResources()
                        .getInteger(R.integer.station_size_button);

                ImageLoader.getInstance().load(context, albumArtView, data.getElementInfo().getCoverUrl(), diameter);
            } else {
                albumArtView.setImageBitmap(null);
            }

        });

        // Buffering counts as playing, so the button offers pause while audio loads; every other
        // state shows the play icon.
        viewModel.getPosition().observe(this, state -> {

            if (state.getMediaPlaybackState() == PlaybackStateCompat.STATE_BUFFERING ||
                    state.getMediaPlaybackState() == PlaybackStateCompat.STATE_PLAYING) {
                playPauseButton.setImageDrawable(ContextCompat.
                        getDrawable(getActivity(), R.drawable.player_bar_pause));
            } else {
                playPauseButton.setImageDrawable(ContextCompat.
                        getDrawable(getActivity(), R.drawable.player_bar_play));
            }


        });

        // Connects the cast button to the Cast framework's route picker; castButton was set in
        // onCreateView, which runs before this callback.
        CastButtonFactory.setUpMediaRouteButton(getContext(), castButton);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_player_controls, container, false);

        playPauseButton = rootView.findViewById(R.id.play_pause);
        playPauseButton.setEnabled(true);
        playPauseButton.setOnClickListener(view -> onPlayPauseClicked());

        titleView = rootView.findViewById(R.id.title);
        artistView = rootView.findViewById(R.id.artist);
        albumArtView = rootView.findViewById(R.id.album_art);
        // The whole bar is one click target, and its root carries the clickable tag that
        // onPlayerClicked reads.
        rootView.setOnClickListener(view -> PlaybackControlsFragment.this.onPlayerClicked(view));

        castButton = rootView.findViewById(R.id.mediaRouteButton);

        return rootView;
    }

    /**
     * Returns with no item before notifying the listener. When clickable but offline, it shows a
     * retry dialog whose Try again re-triggers the view's click. If a podcast screen is on top,
     * only streams pop it and open a player; if a player is on top, only podcasts pop it and open.
     * Otherwise the stack is trimmed to the item's screen if present and the track screen is
     * opened. The listener is notified whether or not clickable was true.
     */
    public void handleTrackSelection(View view, boolean clickable, PlayerViewModel viewModel) {

        MediaItemData data = viewModel.getMediaItem().getValue();
        if (data == null) {
            return;
        }

        MediaType mediaType = data.getMediaType();

        boolean isStream = mediaType == MediaType.FAVOURITE_STREAM || mediaType == MediaType.STREAM;

        // Streams are identified by their media id; for all other types the artist field is passed
        // as the id.
        String mediaId = isStream
                ? data.getMediaId()
                : data.getMediaArtist();

        String streamUrl = data.getMediaUri();

        if (clickable) {

            if (!ConnectivityChecker
                    .isConnected(getActivity())) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.not_connected)
                        .setMessage(R.string.verify_connection)
                        .setPositiveButton(R.string.try_again, (dialog, which) -> {

                            if (view != null) {
                                view.callOnClick();
                            }

                        })
                        .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                        .create().

                        show();
            } else if (isTopBackStackEntry("PodcastFragment")) {
                // The inclusive pop removes "PodcastFragment" and everything above it, so the
                // player takes its place; a podcast item in this branch falls through with no
                // navigation.
                if (mediaType == MediaType.FAVOURITE_STREAM || mediaType == MediaType.STREAM) {
                    popBackStackTo("PodcastFragment");
                    openTrackScreen(mediaId, streamUrl, mediaType);
                }
            } else if (isTopBackStackEntry("PlayerFragment")) {
                if (mediaType == MediaType.FAVOURITE_PODCAST || mediaType == MediaType.PODCAST) {
                    popBackStackTo("PlayerFragment");
                    openTrackScreen(mediaId, streamUrl, mediaType);
                }
            } else {
                navigateForType(mediaType);
                openTrackScreen(mediaId, streamUrl, mediaType);
            }
        }

        if (listener != null) {
            listener.onDataChanged();
        }
    }

    /**
     * Streams add an ExpandedPlayerFragment under the "PlayerFragment" tag that the back stack
     * lookups search for, with the favourite flag taken from the type. Podcasts open an episode
     * through the child fragment manager with null arguments. Types without a case open nothing.
     */
    private void openTrackScreen(String mediaId, String streamUrl, MediaType mediaType) {
        switch (mediaType) {
            case STREAM:
            case FAVOURITE_STREAM: {
                addFragment(ExpandedPlayerFragment.Companion.newInstance(mediaId, streamUrl
                        , false, mediaType == MediaType.FAVOURITE_STREAM
                ), null, "PlayerFragment");
                break;
            }
            case PODCAST:
            case FAVOURITE_PODCAST: {
                PodcastEpisodeFragment.open(getChildFragmentManager(), null, null, getTargetFragment());
                break;
            }
        }
    }

    /**
     * Maps the type to its screen tag and, if that tag is anywhere in the stack, pops it and every
     * entry above it, e.g. stack [A, PlayerFragment, X] with a stream item leaves [A]. Types
     * without a case leave the stack untouched.
     */
    private void navigateForType(MediaType mediaType) {
        String tag = null;

        switch (mediaType) {
            case FAVOURITE_PODCAST:
            case PODCAST: {
                tag = "PodcastFragment";
                break;
            }
            case FAVOURITE_STREAM:
            case STREAM: {
                tag = "PlayerFragment";
                break;
            }
        }

        if (tag != null && hasBackStackEntry(tag)) {
            popBackStackTo(tag);
        }
    }

    private void setTextOrHide(String text, TextView textView) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scans every entry by name, oldest first; it returns false with no fragment manager or an
     * empty stack, and entries with a null name never match a non-null tag.
     */
    private boolean hasBackStackEntry(String tag) {
        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager == null || fragmentManager.getBackStackEntryCount() <= 0) {
            return false;
        }

        int backStackSize = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < backStackSize; ++i) {
            if (TextUtils.equals(fragmentManager.getBackStackEntryAt(i).getName(), tag)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares only the newest entry at index size - 1, e.g. with three entries it checks index 2;
     * it is false with no manager or an empty stack.
     */
    private boolean isTopBackStackEntry(String tag) {
        FragmentManager fragmentManager = getFragmentManager();
        boolean result = false;

        if (fragmentManager != null) {
            int backStackSize = fragmentManager.getBackStackEntryCount();
            if (backStackSize > 0) {
                result = TextUtils.equals(fragmentManager.getBackStackEntryAt(backStackSize - 1).getName(), tag);
            }
        }
        return result;
    }

    /**
     * Does nothing on an empty stack; if no entry has the tag, the immediate pop removes nothing.
     */
    private void popBackStackTo(String tag) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            // Flag 1 pops the tagged entry as well
            fragmentManager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Implemented by the host activity to hear about each handled tap on the player bar.
     */
    public interface PlaybackListener {
        void onDataChanged();
    }
}
