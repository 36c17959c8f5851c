/*
 * Shows each Element as a text tile twice as wide as channelIconSize and as high as it. A tile
 * counts as chosen when its flow id equals selectedFlowId. A tap moves the choice to that tile's
 * flow id, redraws every tile so the old mark clears, then tells the listener.
 */
package com.obvetix.radiolikemee.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetix.regiocastapi.model.Element;

import java.util.ArrayList;

/** The stations an alarm can play, as tiles; the chosen one (by flow id) is marked. */
public class AlarmChannelDataAdapter extends RecyclerView.Adapter<AlarmChannelDataAdapter.Holder> {

    public interface OnChannelSelectedListener {
        void onChannelSelected(View view, Element channel);
    }

    private final Context context;
    /**
     * Held as passed, not copied, so the caller's list is what gets drawn.
     */
    private final ArrayList<Element> channels;
    private final int channelIconSize;
    /**
     * Compared with TextUtils.equals, so while it is null every channel without a flow id shows as
     * chosen.
     */
    private String selectedFlowId;
    private OnChannelSelectedListener listener;

    public AlarmChannelDataAdapter(Context context, ArrayList<Element> channels, String selectedFlowId,
                                   int channelIconSize, int typeIconSize) {
        this.context = context;
        this.channels = channels;
        this.selectedFlowId = selectedFlowId;
        this.channelIconSize = channelIconSize;
    }

    public void setListener(OnChannelSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tile = new TextView(context);
        // E.g. a size of 60 gives a tile 120 wide and 60 high.
        tile.setLayoutParams(new RecyclerView.LayoutParams(channelIconSize * 2, channelIconSize));
        tile.setGravity(Gravity.CENTER);
        return new Holder(tile);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Element channel = channels.get(position);
        boolean selected = TextUtils.equals(channel.getMcFlowId(), selectedFlowId);
        holder.tile.setText(channel.getElementName());
        holder.tile.setBackgroundColor(selected ? 0xFF1565C0 : 0xFFE3F2FD);
        holder.tile.setTextColor(selected ? 0xFFFFFFFF : 0xFF0D47A1);
        holder.tile.setOnClickListener(v -> {
            selectedFlowId = channel.getMcFlowId();
            // The whole list is redrawn because the position of the previously chosen tile isn't
            // tracked.
            notifyDataSetChanged();
            // selectedFlowId is already updated when the listener runs; without a listener the tap
            // only moves the mark.
            if (listener != null) listener.onChannelSelected(v, channel);
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tile;

        Holder(TextView tile) {
            super(tile);
            this.tile = tile;
        }
    }
}
