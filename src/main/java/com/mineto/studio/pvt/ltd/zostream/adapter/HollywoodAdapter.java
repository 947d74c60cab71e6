/*
 * Shows a list of AllMovieModel items as latest_movie_item rows in a RecyclerView.
 * onCreateViewHolder inflates a row, and the ViewHolder looks up its title, image, badge and click
 * card once. onBindViewHolder then fills those views from the item at that position, loading the
 * cover with Glide and a badge drawable with Picasso. Tapping a row opens ViewDataActivity with
 * the item's fields as intent extras. The list is kept by reference, not copied, so the caller's
 * later edits show up once the adapter is notified.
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

public class HollywoodAdapter extends RecyclerView.Adapter<HollywoodAdapter.ViewHolder> {


    private final Context context;
    /**
     * Read live by getItemCount and onBindViewHolder, so its size and order decide the rows.
     */
    private final List<AllMovieModel> listData;


    public HollywoodAdapter(Context context, List<AllMovieModel> listData) {
        this.context = context;
        this.listData = listData;

    }


    @NonNull
    @Override
    public HollywoodAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches rows itself; passing parent still
        // lets the row's layout params be resolved against it.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_movie_item, parent, false);
        return new HollywoodAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull HollywoodAdapter.ViewHolder holder, int position) {

        final AllMovieModel m = listData.get(position);
        holder.title.setText(m.getTitle());
        // Glide's into replaces any earlier request on this ImageView, so a recycled row does not
        // later receive a previous item's cover.
        Glide.with(context)
                .asBitmap()
                .load(m.getCover_img())
                .into(holder.img);


        // Both flags must be non-null. Premium alone gets the premium badge, and premium plus
        // pay-per-view gets the ppv badge. A non-premium item clears a recycled row's badge.
        if (m.getPremium().equals(true) && m.getPayPerView().equals(false)) {
            Picasso.get().load(R.drawable.premium_content).into(holder.premium);
        } else if (m.getPremium().equals(true) && m.getPayPerView().equals(true)) {
            Picasso.get().load(R.drawable.ppv).into(holder.premium);
        } else {
            // Cancelling first stops a badge load still pending from an earlier bind from landing
            // after the clear.
            Picasso.get().cancelRequest(holder.premium);
            holder.premium.setImageDrawable(null);
        }

        // The lambda captures m, so a tap sends the item bound last; every bind replaces the
        // previous listener.
        holder.click.setOnClickListener(view -> {
            // Starting an activity without FLAG_ACTIVITY_NEW_TASK needs context to be an Activity.
            // The "d" extra is always the fixed string "d", whatever the item.
            context.startActivity(new Intent(context, ViewDataActivity.class)
                            .putExtra("title", m.getTitle())
                            .putExtra("cover_img", m.getCover_img())
                            .putExtra("id", m.getId())
                            .putExtra("genre", m.getGenre())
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
     * Static, so holders keep no link to the adapter; the view lookups run once per inflated row,
     * not on every bind.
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
