/*
 * Draws each content type as a chip, highlighted when its name is in selectedIds, a list the
 * caller passes in and keeps. The adapter never changes that list. A tap hands the name to the
 * listener and then redraws that one chip from the list as it then stands.
 */
package com.obvetix.radiolikemee.ui.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetix.regiocastapi.model.AlarmContentTypeEntry;

import java.util.ArrayList;

/** The content an alarm's wake-up sequence can hold (weather, news…); tapping one toggles it. */
public class AlarmTypesAdapter extends RecyclerView.Adapter<AlarmTypesAdapter.Holder> {

    public interface OnAlarmTypeSelectedListener {
        void onAlarmTypeSelected(String optionId);
    }

    private final Context context;
    private final ArrayList<AlarmContentTypeEntry> types;
    /**
     * Holds entry names, not titles. It is held by reference, so the caller's changes show on the
     * next bind.
     */
    private final ArrayList<String> selectedIds;
    private final int typeIconSize;
    private OnAlarmTypeSelectedListener listener;

    public AlarmTypesAdapter(Context context, ArrayList<AlarmContentTypeEntry> types, ArrayList<String> selectedIds,
                             int channelIconSize, int typeIconSize) {
        this.context = context;
        this.types = types;
        this.selectedIds = selectedIds;
        this.typeIconSize = typeIconSize;
    }

    public void setListener(OnAlarmTypeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView chip = new TextView(context);
        // A chip is as high as typeIconSize and as wide as its text plus padding.
        chip.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, typeIconSize));
        chip.setGravity(Gravity.CENTER);
        // The side padding is a quarter of the size, e.g. 48 gives 12 on each side.
        chip.setPadding(typeIconSize / 4, 0, typeIconSize / 4, 0);
        return new Holder(chip);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AlarmContentTypeEntry type = types.get(position);
        // The editor's list is the one shown: it toggles the id, this only redraws.
        boolean selected = selectedIds.contains(type.getName());
        holder.chip.setText(type.getTitle());
        holder.chip.setBackgroundColor(selected ? 0xFF00897B : 0xFFE0F2F1);
        holder.chip.setTextColor(selected ? 0xFFFFFFFF : 0xFF004D40);
        holder.chip.setOnClickListener(v -> {
            // The listener runs before the redraw, so the chip is bound from the already updated
            // list; without a listener the chip redraws unchanged.
            if (listener != null) listener.onAlarmTypeSelected(type.getName());
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView chip;

        Holder(TextView chip) {
            super(chip);
            this.chip = chip;
        }
    }
}
