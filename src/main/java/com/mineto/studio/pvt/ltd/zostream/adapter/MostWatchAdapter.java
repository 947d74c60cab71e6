/*
 * Shows MostWatchModel items as most_watch_item rows in a RecyclerView. The row image is the
 * item's poster rather than its cover, loaded with Glide, while a Picasso badge marks premium or
 * pay-per-view items. A tap opens ViewDataActivity with the item's title, cover, id, genre and
 * poster. Ids and view types both equal the row position.
 */
package com.mineto.studio.pvt.ltd.zostream.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mineto.studio.pvt.ltd.zostream.R;
import com.mineto.studio.pvt.ltd.zostream.ViewDataActivity;
import com.mineto.studio.pvt.ltd.zostream.model.MostWatchModel;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MostWatchAdapter extends RecyclerView.Adapter<MostWatchAdapter.ViewHolder> {


    private final Context context;
    private final List<MostWatchModel> listData;


    public MostWatchAdapter(Context context, List<MostWatchModel> listData) {
        this.context = context;
        this.listData = listData;

    }


    @NonNull
    @Override
    public MostWatchAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // most_watch_item has its own view ids, matched in the ViewHolder below.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.most_watch_item, parent, false);
        return new MostWatchAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MostWatchAdapter.ViewHolder holder, int position) {

        final MostWatchModel m = listData.get(position);
        holder.title.setText(m.getTitle());
        // Glide replaces any earlier request on the same ImageView, so reused rows don't show a
        // stale poster.
        Glide.with(context)
                .asBitmap()
                .load(m.getPoster())
                .into(holder.img);

        // Calling equals throws NullPointerException when premium is null, or when pay-per-view is
        // null on a premium item; a non-premium item gets no badge load.
        if (m.getPremium().equals(true) && m.getPayPerView().equals(false)) {
            Picasso.get().load(R.drawable.premium_content).into(holder.premium);
        } else if (m.getPremium().equals(true) && m.getPayPerView().equals(true)) {
            Picasso.get().load(R.drawable.ppv).into(holder.premium);

        }

        // Captures m, so the tap sends the item last bound to this holder; the cover is passed
        // along even though the row shows the poster.
        holder.click.setOnClickListener(view -> {
            // Needs an Activity context since FLAG_ACTIVITY_NEW_TASK is not added; "d" is always
            // the literal "d".
            context.startActivity(new Intent(context, ViewDataActivity.class)
                            .putExtra("title", m.getTitle())
                            .putExtra("cover_img", m.getCover_img())
                            .putExtra("id", m.getId())
                            .putExtra("d", "d")
                            .putExtra("genre", m.getGenre())
                            .putExtra("poster", m.getPoster())
            );
        });

    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * The id equals the position, so it describes the slot rather than the item; RecyclerView
     * reads it only with stable ids enabled.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A distinct type per position means a holder is reused only for the same position, so
     * onCreateViewHolder runs for each newly shown position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView img, premium;
        CardView click;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.most_watch_title);
            img = itemView.findViewById(R.id.most_watch_img);
            click = itemView.findViewById(R.id.most_watch_click);
            premium = itemView.findViewById(R.id.most_watch_premium);

        }
    }

}
