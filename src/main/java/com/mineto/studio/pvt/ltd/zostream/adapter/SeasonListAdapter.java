/*
 * Backs a season spinner with the platform's stock spinner layouts. ArrayAdapter inflates or
 * recycles each row, and then its text is overwritten. Both the closed view and the drop-down rows
 * go through label, so each shows the season's txt rather than the item's toString.
 */
package com.mineto.studio.pvt.ltd.zostream.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mineto.studio.pvt.ltd.zostream.model.SeasonListModel;

import java.util.List;

/**
 * The seasons of a series for its spinner: the items are the SeasonListModels, shown by their label.
 */
public class SeasonListAdapter extends ArrayAdapter<SeasonListModel> {

    public SeasonListAdapter(Context context, List<SeasonListModel> seasons) {
        super(context, android.R.layout.simple_spinner_item, seasons);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return label(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return label(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * The cast holds because both stock layouts are a single TextView. The row is reused exactly
     * as the superclass returned it.
     */
    private View label(View view, int position) {
        ((TextView) view).setText(getItem(position).getTxt());
        return view;
    }
}
