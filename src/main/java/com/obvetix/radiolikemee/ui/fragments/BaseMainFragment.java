/*
 * Base for the main screens: it forwards navigation and lifecycle events to a host activity that
 * implements MainFragmentListener. It keeps the screen title in the fragment arguments and fetches
 * the activity-scoped PlayerViewModel once the view exists. The listener is captured in onAttach
 * and cleared in onDetach, so every notify and open method does nothing while the fragment is
 * detached. When the options menu is built, the stored title goes to the activity, and the
 * listener learns whether a title is shown and that page 0 is selected. Subclasses may fill in the
 * empty onShown, onHidden and onDataChanged hooks.
 */
package com.obvetix.radiolikemee.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.obvetix.radiolikemee.BaseActivity;
import com.obvetix.radiolikemee.data.RadioClient;
import com.obvetix.radiolikemee.music.MediaTypes;
import com.obvetix.radiolikemee.music.PlayerViewModel;
import com.obvetix.radiolikemee.music.model.MediaItemData;
import com.obvetix.radiolikemee.music.MusicHelper;
import com.obvetix.radiolikemee.ui.fragments.sleep.SleepTimerFactory;
import com.obvetix.radiolikemee.ui.podcast.episode.PodcastEpisodeFragment;
import com.obvetix.radiolikemee.util.PodcastNavigator;

public class BaseMainFragment extends TrackedFragment implements PodcastEpisodeFragment.PodcastEpisodeListener {
    /**
     * Callbacks the host activity implements; onAttach picks up the listener only when the
     * attached context itself implements this interface.
     */
    public interface MainFragmentListener {
        void onResumed();
        void onPaused();
        void onTitleStateChanged(boolean isVisible);
        void onOpenFragment(BaseMainFragment fragment, String title, String subtitle);
        void onOpenContent(String type, String id, String imageURL, String title, String subTitle, String imagePath, String date);
        void onCleared();
        void onReset();
        void onRefresh();
        void onPageSelected(int page);
    }

    /**
     * Null until onAttach finds a listener context, and null again after onDetach; every caller
     * checks it before use.
     */
    private MainFragmentListener listener;
    /**
     * Scoped to the activity, so it is the same instance the activity's other fragments get; stays
     * null if onViewCreated runs without an activity.
     */
    protected PlayerViewModel viewModel;


    //region >>>>> Constructor <<<<<

    public static void setMainTitle(Fragment fragment, String title) {
        // Reuses an existing arguments bundle so that arguments set earlier are kept, and creates
        // a new bundle only when there is none.
        if(fragment.getArguments() != null) {
            fragment.getArguments().putString("main_fragment_title", title);
        }
        else {
            Bundle arguments = new Bundle();
            arguments.putString("main_fragment_title", title);
            fragment.setArguments(arguments);
        }
    }

    //endregion

    //region >>>>> Listener Notifications <<<<<

    public void openContent(String type, String id, String imageURL, String title, String subTitle, String imagePath, String date) {
        if(listener != null) {
            listener.onOpenContent(type, id, imageURL, title, subTitle, imagePath, date);
        }
    }

    /**
     * The three openFragment overloads differ only in defaulting title and subtitle to empty
     * strings rather than null; the host decides how the fragment is shown.
     */
    public void openFragment(BaseMainFragment fragment) {
        if(listener != null) {
            listener.onOpenFragment(fragment, "", "");
        }
    }

    public void openFragment(BaseMainFragment fragment, String title) {
        if(listener != null) {
            listener.onOpenFragment(fragment, title, "");
        }
    }

    public void openFragment(BaseMainFragment fragment, String title, String subtitle) {
        if(listener != null) {
            listener.onOpenFragment(fragment, title, subtitle);
        }
    }

    /**
     * Adds the fragment over the current screen, on the back stack under the given name.
     */
    public void addFragment(BaseMainFragment fragment, String title, String tag) {
        // Unlike openFragment, this goes straight to the activity instead of the listener; a null
        // title leaves any title argument already set untouched, and nothing is shown if the
        // activity is not a BaseActivity.
        if(title != null) {
            setMainTitle(fragment, title);
        }
        if(getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showFragment(fragment, tag, true);
        }
    }

    public void notifyResumed() {
        if(listener != null) {
            listener.onResumed();
        }
    }

    public void notifyPaused() {
        if(listener != null) {
            listener.onPaused();
        }
    }

    public void notifyReset() {
        if(listener != null) {
            listener.onReset();
        }
    }


    public void notifyRefresh() {
        if(listener != null) {
            listener.onRefresh();
        }
    }

    protected void notifyPageSelected(int page) {
        if(listener != null) {
            listener.onPageSelected(page);
        }
    }

    public String getScreenTitle() {
        // Reads what setMainTitle stored; it is null when there are no arguments or no title,
        // which onCreateOptionsMenu treats as no title shown.
        return getArguments() != null ? getArguments().getString("main_fragment_title") : null;
    }

    protected void notifyCleared() {
        if(listener != null) {
            listener.onCleared();
        }
    }

    private void updateTitleState(boolean isVisible) {
        if(listener != null) {
            listener.onTitleStateChanged(isVisible);
        }
    }

    //endregion

    //region >>>>> Fragment Overrides <<<<<

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is not called, and that is where the title is applied
        // and reported to the listener.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        notifyResumed();
    }

    public void onShown() {

    }

    public void onHidden() {

    }

    public Boolean getPlaybackControlsVisibility() {
        return null;
    }

    /**
     * The playing item's data changed.
     */
    public void onDataChanged() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof MainFragmentListener) {
            this.listener = (MainFragmentListener) context;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Example: with the title News, the activity title becomes News and the listener gets
        // onTitleStateChanged(true); with no stored title, the activity title is left as it was
        // and the listener gets false.
        String title = getScreenTitle();
        if(title != null) {
            getActivity().setTitle(title);
        }

        updateTitleState(title != null);
        // Every menu build also reports page 0 as selected, whatever page was shown before.
        notifyPageSelected(0);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = getActivity();
        if(activity == null) return;

        // The activity scope and shared factory mean every fragment of the same activity receives
        // the same PlayerViewModel.
        this.viewModel = ViewModelProviders.of(activity, MusicHelper.provideViewModelFactory(activity)).get(PlayerViewModel.class);
    }

    //endregion

    @Override
    public void onShareRequested(String title, String podcastId) {
        // Shares the podcast under the PODCAST media type, using the context this fragment is
        // attached to.
        PodcastNavigator.share(getContext(), title, MediaTypes.MediaType.PODCAST, podcastId);
    }

    @Override
    public void showSleepTimerFor(MediaItemData data) {
        // Routed through the listener like any other screen, so no sleep timer opens while
        // detached.
        openFragment(SleepTimerFactory.create(data));
    }

    /** The radio backend client the screens load their data through. */
    protected RadioClient getApiClient() {
        return RadioClient.getInstance(getActivity());
    }
}
