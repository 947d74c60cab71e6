/*
 * Shows quality labels in a RecyclerView inside a dialog and, when a row is tapped, forces the
 * player's track selector onto the matching track. Each row's position is also used as the track
 * index inside group 0 of the given track groups, so the label list must follow the same order as
 * those tracks. A tap builds an override, writes it through the shared parameters builder into the
 * selector, logs the label and closes the dialog.
 */
package com.mineto.studio.pvt.ltd.zostream.adapter;

import android.app.AlertDialog;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.recyclerview.widget.RecyclerView;

import com.mineto.studio.pvt.ltd.zostream.R;

import java.util.List;

@UnstableApi
public class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.ViewHolder> {

    /**
     * Labels shown one per row; the list's size is the row count.
     */
    private List<String> itemList;
    /**
     * Row position painted black to mark the current choice; a value outside 0 to size-1 marks no
     * row.
     */
    private int finalVideoHeightIndex;
    /**
     * Shared builder: each tap adds its override on top of whatever the builder already holds,
     * then the whole set is built and applied to the selector.
     */
    private DefaultTrackSelector.Parameters.Builder parametersBuilder;
    private DefaultTrackSelector trackSelector;
    private int rendererIndex;
    private TrackGroupArray trackGroups;
    private AlertDialog dialog;

    public QualityAdapter(List<String> itemList, int finalVideoHeightIndex, DefaultTrackSelector.Parameters.Builder parametersBuilder, DefaultTrackSelector trackSelector, int rendererIndex, TrackGroupArray trackGroups, AlertDialog dialog) {
        this.itemList = itemList;
        this.finalVideoHeightIndex = finalVideoHeightIndex;
        this.parametersBuilder = parametersBuilder;
        this.trackSelector = trackSelector;
        this.rendererIndex = rendererIndex;
        this.trackGroups = trackGroups;
        this.dialog = dialog;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.quality);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.textView.setText(itemList.get(position));
        // Every bind sets the background in both branches, because a recycled view keeps the
        // colour of the row it last showed.
        if (position == finalVideoHeightIndex)
            holder.itemView.setBackgroundColor(Color.parseColor("#000000"));
        else
            holder.itemView.setBackgroundColor(Color.WHITE);

        holder.itemView.setOnClickListener(v -> {

            // Group 0, track index equal to the row position; for example, tapping the third row
            // selects track 2 of the first group.
            DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(
                    0, position
            );

            // Apply the track selection override
            parametersBuilder.setSelectionOverride(rendererIndex, trackGroups, override);
            trackSelector.setParameters(parametersBuilder.build());

            // Logs the tapped label at error level under the tag Quality.
            Log.e("Quality",holder.textView.getText().toString());

            // Dismiss the dialog after selection
            dialog.dismiss();
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_select_quality_design, parent, false);
        return new ViewHolder(view);
    }

}
