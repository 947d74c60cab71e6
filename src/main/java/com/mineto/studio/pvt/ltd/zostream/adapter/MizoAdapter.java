/*
 * Displays MizoModel items in a RecyclerView using latest_movie_item rows. The ViewHolder caches
 * the title, image, badge and click card. onBindViewHolder copies the item's title in, loads its
 * cover via Glide and shows a Picasso badge chosen by the premium and pay-per-view flags. It also
 * makes a tap open ViewDataActivity with the item's details. Each position is reported as a
 * separate view type.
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
import com.mineto.studio.pvt.ltd.zostream.model.MizoModel;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MizoAdapter extends RecyclerView.Adapter<MizoAdapter.ViewHolder> {


    private final Context context;
    /**
     * Not copied: the caller's list is used directly for counting and binding.
     */
    private final List<MizoModel> listData;


    public MizoAdapter(Context context, List<MizoModel> listData) {
        this.context = context;
        this.listData = listData;

    }


    @NonNull
    @Override
    public MizoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_movie_item, parent, false);
        return new MizoAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MizoAdapter.ViewHolder holder, int position) {

        final MizoModel m = listData.get(position);
        holder.title.setText(m.getTitle());
        Glide.with(context)
                .asBitmap()
                .load(m.getCover_img())
                .into(holder.img);


        // Example: premium true with pay-per-view false gives premium_content; both true gives
        // ppv; premium false skips both branches without reading pay-per-view. A null premium flag
        // throws NullPointerException.
        if (m.getPremium().equals(true) && m.getPayPerView().equals(false)) {
            Picasso.get().load(R.drawable.premium_content).into(holder.premium);
        } else if (m.getPremium().equals(true) && m.getPayPerView().equals(true)) {
            Picasso.get().load(R.drawable.ppv).into(holder.premium);

        }

        // m is final and captured, so each tap sends the item from the latest bind.
        holder.click.setOnClickListener(view -> {
            // No FLAG_ACTIVITY_NEW_TASK is set, so context has to be an Activity. The extra "d" is
            // the constant "d".
            context.startActivity(new Intent(context, ViewDataActivity.class)
                            .putExtra("title", m.getTitle())
                            .putExtra("cover_img", m.getCover_img())
                            .putExtra("id", m.getId())
                            .putExtra("d", "d")
                            .putExtra("genre", m.getGenre())
                            .putExtra("poster",m.getPoster())
            );
        });

    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Returning the position makes every row's type unique, so holders are reused only at their
     * own position and a new one is inflated for each new position; onCreateViewHolder does not
     * read the type.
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
            title = itemView.findViewById(R.id.latest_movie_title);
            img = itemView.findViewById(R.id.latest_movie_img);
            click = itemView.findViewById(R.id.item_click);
            premium = itemView.findViewById(R.id.latest_premium);

        }
    }

}
