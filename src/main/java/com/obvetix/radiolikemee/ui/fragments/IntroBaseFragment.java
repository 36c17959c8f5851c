/*
 * Base for the intro and registration screens: it keeps the lifecycle of BaseMainFragment but
 * stores its title under a separate argument key. Title state, progress and login calls go to the
 * RegistrationViewModel shared across the activity. The presenter is fetched in onAttach, and each
 * helper returns early while it is still null. Because getScreenTitle is overridden, the base
 * class also sets the activity title from the intro key before this class does.
 */
package com.obvetix.radiolikemee.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.lifecycle.ViewModelProviders;

import com.obvetix.radiolikemee.model.CredentialBasic;
import com.obvetix.radiolikemee.ui.registration.RegistrationController;
import com.obvetix.radiolikemee.ui.registration.RegistrationViewModel;

public class IntroBaseFragment extends BaseMainFragment {
    /**
     * Declared as the controller type but filled with the RegistrationViewModel shared by all
     * fragments of the same activity.
     */
    protected RegistrationController presenter;

    public static void setIntroTitle(IntroBaseFragment
                                         fragment, String title) {
        // Same pattern as setMainTitle but under intro_base_fragment_title, the key getScreenTitle
        // below reads.
        if(fragment.getArguments() != null) {
            fragment.getArguments().putString("intro_base_fragment_title", title);
        }
        else {
            Bundle arguments = new Bundle();
            arguments.putString("intro_base_fragment_title", title);
            fragment.setArguments(arguments);
        }
    }

    /**
     * Private, so it does not override the base method of the same name; on menu creation both
     * run, the base one telling the main listener and this one the presenter.
     */
    private void updateTitleState(boolean isVisible) {
        if(presenter != null) {
            presenter.setTitleState(isVisible);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Turns the progress indicator off so that a screen destroyed mid-request does not leave
        // it showing.
        setLoading(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public String getScreenTitle() {
        return getArguments() != null ? getArguments().getString("intro_base_fragment_title") : null;
    }

    protected void submitCredentials(String email, String password) {
        if(presenter == null) return;
        // Starts a login with the given email and password, the third credential flag set to
        // false, and the current activity.
        presenter.login(new CredentialBasic(email, password, false), getActivity());
    }

    protected void resubmitCredentials(String email, String password) {
        if(presenter == null) return;

        // Resets the presenter first and then only stores the new credentials; unlike
        // submitCredentials, no login is started.
        presenter.reset();
        presenter.saveCredentials(new CredentialBasic(email, password, false));
    }

    protected void resetPresenter() {
        if(presenter == null) return;

        presenter.reset();
    }

    //region >>>>> Fragment Overrides <<<<<

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The activity is available once super.onAttach has run, so the activity-scoped ViewModel
        // can be looked up here.
        presenter = ViewModelProviders.of(getActivity()).get(RegistrationViewModel.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        String title = getScreenTitle();
        // The base call above has already set the same title; the checks here skip the work when
        // the activity or the title is missing.
        if(getActivity() != null && title != null) {
            getActivity().setTitle(title);
        }

        updateTitleState(title != null);
    }

    //endregion

    public void setLoading(Boolean isLoading) {
        // Ignored until onAttach has supplied the presenter.
        if(presenter == null) return;

        presenter.setProgress(isLoading);
    }
}
