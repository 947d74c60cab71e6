/*
 * A Leanback presenter that renders each SeasonListModel as a quality_list_item row showing
 * getTxt() in text_quality. It reuses the row layout of the quality list.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.mineto.studio.pvt.ltd.zostream.model.SeasonListModel;

public class SeasonPresenter extends Presenter {
    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        // Items of any other type throw ClassCastException.
        SeasonListModel season = (SeasonListModel) item;
        TextView textView = holder.view.findViewById(R.id.text_quality);
        textView.setText(season.getTxt());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quality_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {}
}
