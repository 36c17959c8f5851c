/*
 * Binds row positions to option labels by taking the position modulo the option count. When
 * endless, it reports Integer.MAX_VALUE rows so the list can scroll a long way in both directions.
 * positionOf gives the caller a start position near the middle that lines up with a chosen index.
 */
package com.obvetix.radiolikemee.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sunshinelive.de.sunshinelive.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of a time wheel. An endless wheel repeats its options (positions are taken modulo their
 * count); padded labels show two digits ("07").
 */
public class WheelAdapter extends RecyclerView.Adapter<WheelAdapter.WheelHolder> {

    private final ArrayList<String> options;
    private final boolean endless;
    private final boolean padded;

    public WheelAdapter(Context context, ArrayList<String> options, boolean endless, boolean padded) {
        this.options = options;
        this.endless = endless;
        this.padded = padded;
    }

    /** The first position showing the option at the given index, near the middle when endless. */
    public int positionOf(int index) {
        if (!endless) return index;
        int middle = Integer.MAX_VALUE / 2;
        // Rounds the middle down to a multiple of the count so the index lines up. With 24
        // options, 1073741823 minus its remainder 15 is 1073741808, and index 7 gives 1073741815,
        // which binds to option 7.
        return middle - middle % options.size() + index;
    }

    @Override
    public WheelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WheelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wheel, parent, false));
    }

    @Override
    public void onBindViewHolder(WheelHolder holder, int position) {
        String option = options.get(position % options.size());
        // Padded options must be integers: "7" shows as "07", and a non-number throws
        // NumberFormatException.
        holder.text.setText(padded ? String.format(Locale.US, "%02d", Integer.parseInt(option)) : option);
    }

    @Override
    public int getItemCount() {
        return endless ? Integer.MAX_VALUE : options.size();
    }

    static class WheelHolder extends RecyclerView.ViewHolder {
        final TextView text;

        WheelHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.wheel_item_text_view);
        }
    }
}
