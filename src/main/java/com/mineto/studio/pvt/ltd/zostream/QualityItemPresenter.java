/*
 * A Leanback presenter that inflates quality_list_item for each row and writes the item, taken as
 * a String, into text_quality. The row holds nothing that needs releasing on unbind.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

public class QualityItemPresenter extends Presenter {

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        // Items must be Strings, because any other type throws ClassCastException here.
        String quality = (String) item;
        TextView textView = holder.view.findViewById(R.id.text_quality);
        textView.setText(quality);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quality_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {}
}
