/*
 * Subclasses supply the loader and the label text. The base class builds a ListView, asks the
 * loader for items and fills the list with one label per item once the callback arrives. A tap
 * puts the item into a Bundle under selectedKey, sends it with code 0 to the ResultReceiver found
 * in the arguments under receiverKey, and goes back.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm;

import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvetix.radiolikemee.data.RadioClient;
import com.obvetix.radiolikemee.ui.fragments.BaseMainFragment;
import com.obvetix.radiolikemee.ui.fragments.alarm.setalarm.SetAlarmInteractor;

import java.util.ArrayList;

/**
 * A list to pick one item from for the alarm editor: the pick goes back through the receiver
 * under the given key, and the screen closes.
 */
public abstract class ChoiceListFragment<T extends Parcelable> extends BaseMainFragment {

    /**
     * Argument key of the ResultReceiver that gets the pick.
     */
    private final String receiverKey;
    private final String selectedKey;

    protected ChoiceListFragment(String receiverKey, String selectedKey) {
        this.receiverKey = receiverKey;
        this.selectedKey = selectedKey;
    }

    protected abstract void load(SetAlarmInteractor interactor, SetAlarmInteractor.Callback<T> callback);

    protected abstract String label(T item);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        // The view returned below stays empty until this callback fills it.
        load(new SetAlarmInteractor(RadioClient.getInstance(inflater.getContext())), items -> {
            ArrayList<String> labels = new ArrayList<>();
            for (T item : items) labels.add(label(item));
            list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, labels));
            list.setOnItemClickListener((parent, view, position, id) -> {
                Bundle result = new Bundle();
                result.putParcelable(selectedKey, items.get(position));
                // Without a receiver in the arguments, the pick is dropped, yet the screen still
                // closes.
                ResultReceiver receiver = getArguments().getParcelable(receiverKey);
                if (receiver != null) receiver.send(0, result);
                // Skipped when the fragment is no longer attached to an activity.
                if (getActivity() != null) getActivity().onBackPressed();
            });
        });
        return list;
    }
}
