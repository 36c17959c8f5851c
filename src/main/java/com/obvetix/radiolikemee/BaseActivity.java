/*
 * Places fragments into a container that subclasses choose, and calls a hook whenever a fragment
 * is selected. Because getContainerId() returns -1 here, showFragment does nothing until a
 * subclass supplies a real container id.
 */
package com.obvetix.radiolikemee;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.obvetix.radiolikemee.ui.fragments.BaseMainFragment;
import com.obvetix.radiolikemee.ui.overlay.OverlayFragment;

public abstract class BaseActivity extends AppCompatActivity {

    public boolean hasBackStackEntries() {
        return getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    public void popBackStack() {
        // Marks fragment state as no longer saved before popping, so the fragment manager does not
        // treat the activity's state as already saved.
        onStateNotSaved();
        // a null name with the inclusive flag pops the whole back stack
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    protected int getContainerId() {
        // -1 means there is no container.
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showFragment(BaseMainFragment fragment, String tag, boolean animate) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int containerId = getContainerId();
        // With no container, the transaction begun above is dropped without a commit and
        // onFragmentSelected is not called.
        if (containerId == -1) {
            return;
        }
        onFragmentSelected(fragment);
        // Overlays always replace the current fragment and are pushed. A non-overlay shown with
        // animate is added on top and pushed, while without animate it replaces the current
        // fragment with no back stack entry.
        if (fragment instanceof OverlayFragment) {
            transaction.replace(containerId, fragment, tag);
            transaction.addToBackStack(tag);
        } else {
            if (animate) {
                transaction.add(containerId, fragment, tag);
                transaction.addToBackStack(tag);
            } else {
                transaction.replace(containerId, fragment, tag);
            }
        }

        transaction.commit();
    }

    protected void onFragmentSelected(BaseMainFragment fragment) {

    }

    /**
     * Only acts when getSupportActionBar() is non-null; otherwise the call is ignored.
     */
    public void setHomeButtonEnabled(boolean enabled) {
        if (getSupportActionBar() != null) {
            if (enabled) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            }
        }
    }

}
