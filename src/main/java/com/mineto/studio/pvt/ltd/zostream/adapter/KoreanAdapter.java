/*
 * Binds AllMovieModel items to latest_movie_item rows for a RecyclerView. Each row's views are
 * found once when the ViewHolder is built. onBindViewHolder sets the title, loads the cover
 * through Glide and picks a Picasso badge from the premium and pay-per-view flags. It also sets a
 * click that opens ViewDataActivity with the item's details. Item ids follow row positions.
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
import com.mineto.studio.pvt.ltd.zostream.model.AllMovieModel;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.List;

public class KoreanAdapter extends RecyclerView.Adapter<KoreanAdapter.ViewHolder> {


    private final Context context;
    /**
     * Held by reference; getItemCount and onBindViewHolder both read it, so it must not change
     * without notifying the adapter.
     */
    private final List<AllMovieModel> listData;


    public KoreanAdapter(Context context, List<AllMovieModel> listData) {
        this.context = context;
        this.listData = listData;

    }


    @NonNull
    @Override
    public KoreanAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false, since RecyclerView adds the row to parent itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_movie_item, parent, false);
        return new KoreanAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull KoreanAdapter.ViewHolder holder, int position) {

        final AllMovieModel m = listData.get(position);
        holder.title.setText(m.getTitle());
        // A later into on the same ImageView replaces this request, so fast scrolling cannot leave
        // an old cover on a reused row.
        Glide.with(context)
                .asBitmap()
                .load(m.getCover_img())
                .into(holder.img);


        // Both flags must be non-null. The && short-circuits, so pay-per-view is read only for
        // premium items. A non-premium item clears a recycled row's badge.
        if (m.getPremium().equals(true) && m.getPayPerView().equals(false)) {
            Picasso.get().load(R.drawable.premium_content).into(holder.premium);
        } else if (m.getPremium().equals(true) && m.getPayPerView().equals(true)) {
            Picasso.get().load(R.drawable.ppv).into(holder.premium);
        } else {
            // Cancelling first keeps a pending badge load from an earlier bind from filling the
            // cleared view.
            Picasso.get().cancelRequest(holder.premium);
            holder.premium.setImageDrawable(null);
        }

        // m is captured when bound; rebinding the holder installs a new listener for the new item.
        holder.click.setOnClickListener(view -> {
            // The context must be an Activity, since no FLAG_ACTIVITY_NEW_TASK is added. "d" is
            // sent as the fixed string "d".
            context.startActivity(new Intent(context, ViewDataActivity.class)
                            .putExtra("title", m.getTitle())
                            .putExtra("cover_img", m.getCover_img())
                            .putExtra("genre", m.getGenre())
                            .putExtra("id", m.getId())
                            .putExtra("d", "d")
                            .putExtra("poster", m.getPoster())
            );
        });

    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * The id is just the position, so an item's id changes if it moves; RecyclerView uses ids only
     * when stable ids are turned on.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Non-static inner class, so every holder keeps a reference to the adapter that built it,
     * though it reads none of the adapter's fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView img, premium;
        CardView click;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.latest_movie_title);
            img = itemView.findViewById(R.id.latest_movie_img);
            click = itemView.findViewById(R.id.item_click);
            premium = itemView.findViewById(R.id.latest_premium);

        }
    }

}
