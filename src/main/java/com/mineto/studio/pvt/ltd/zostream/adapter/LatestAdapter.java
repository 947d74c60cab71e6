/*
 * Fills latest_movie_item rows from a list of LatestModel items. Each new ViewHolder looks up the
 * title, image, badge and click card. onBindViewHolder sets the title, loads the cover with Glide
 * and loads a Picasso badge for premium items. It also wires a tap to ViewDataActivity carrying
 * the item's fields. Because getItemViewType returns the position, every row gets its own view
 * type.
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
import com.mineto.studio.pvt.ltd.zostream.model.LatestModel;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LatestAdapter extends RecyclerView.Adapter<LatestAdapter.ViewHolder> {


    private final Context context;
    /**
     * Stored by reference from the constructor; the row count and contents are read from it on
     * each call.
     */
    private final List<LatestModel> listData;


    public LatestAdapter(Context context, List<LatestModel> listData) {
        this.context = context;
        this.listData = listData;

    }


    @NonNull
    @Override
    public LatestAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_movie_item, parent, false);
        return new LatestAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull LatestAdapter.ViewHolder holder, int position) {

        final LatestModel m = listData.get(position);
        holder.title.setText(m.getTitle());
        Glide.with(context)
                .asBitmap()
                .load(m.getCover_img())
                .into(holder.img);


        // A null premium flag, or a null pay-per-view flag on a premium item, throws
        // NullPointerException here. Premium without pay-per-view loads premium_content, premium
        // with it loads ppv, and a non-premium item loads no badge.
        if (m.getPremium().equals(true) && m.getPayPerView().equals(false)) {
            Picasso.get().load(R.drawable.premium_content).into(holder.premium);
        } else if (m.getPremium().equals(true) && m.getPayPerView().equals(true)) {
            Picasso.get().load(R.drawable.ppv).into(holder.premium);

        }

        // The listener captures m, so it opens whichever item this holder was last bound to.
        holder.click.setOnClickListener(view -> {
            // Without FLAG_ACTIVITY_NEW_TASK this needs an Activity as context. "d" always carries
            // the literal "d".
            context.startActivity(new Intent(context, ViewDataActivity.class)
                            .putExtra("title", m.getTitle())
                            .putExtra("cover_img", m.getCover_img())
                            .putExtra("genre",m.getGenre())
                            .putExtra("id", m.getId())
                            .putExtra("d", "d")
                            .putExtra("poster", m.getPoster())
            )
            ;
        });

    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * One view type per position means the recycled-view pool only returns a holder to the same
     * position, and onCreateViewHolder runs once for each position when it is first shown; it
     * ignores viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks its child views up once at creation, so binding does no findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView img,premium;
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
