/*
 * Binds PremiumModel items to latest_movie_item rows of a RecyclerView. The ViewHolder finds the
 * title, image, badge and click card once. onBindViewHolder fills them with the title, a
 * Glide-loaded cover and a Picasso badge chosen from the premium and pay-per-view flags. A tap
 * opens ViewDataActivity with the item's details. Every position has its own view type.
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
import com.mineto.studio.pvt.ltd.zostream.model.PremiumModel;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PremiumAdapter extends RecyclerView.Adapter<PremiumAdapter.ViewHolder> {


    private final Context context;
    /**
     * Kept by reference; its current size and items are what the list shows.
     */
    private final List<PremiumModel> listData;


    public PremiumAdapter(Context context, List<PremiumModel> listData) {
        this.context = context;
        this.listData = listData;

    }


    @NonNull
    @Override
    public PremiumAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_movie_item, parent, false);
        return new PremiumAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PremiumAdapter.ViewHolder holder, int position) {

        final PremiumModel m = listData.get(position);
        holder.title.setText(m.getTitle());
        // Glide's into cancels any earlier request on this ImageView before loading the new cover.
        Glide.with(context)
                .asBitmap()
                .load(m.getCover_img())
                .into(holder.img);


        // Calls equals on the wrapped flags, so a null premium flag throws NullPointerException,
        // as does a null pay-per-view flag when premium is true. Premium alone gives
        // premium_content, premium plus pay-per-view gives ppv, and a non-premium item loads
        // nothing.
        if (m.getPremium().equals(true) && m.getPayPerView().equals(false)) {
            Picasso.get().load(R.drawable.premium_content).into(holder.premium);
        } else if (m.getPremium().equals(true) && m.getPayPerView().equals(true)) {
            Picasso.get().load(R.drawable.ppv).into(holder.premium);

        }

        // Captures m; a later bind sets a new listener with the new item.
        holder.click.setOnClickListener(view -> {
            // Requires an Activity context, as FLAG_ACTIVITY_NEW_TASK is not set; "d" is always
            // the string "d".
            context.startActivity(new Intent(context, ViewDataActivity.class)
                            .putExtra("title", m.getTitle())
                            .putExtra("cover_img", m.getCover_img())
                            .putExtra("id",m.getId())
                            .putExtra("d","d")
                            .putExtra("genre",m.getGenre())
                            .putExtra("poster",m.getPoster())
            );
        });

    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Returning the position gives each row a distinct type, so holders are reused only at the
     * same position and onCreateViewHolder runs for each new one.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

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
