/*
 * Feeds a RecyclerView with AnimModel rows, each showing a title, a cover image loaded by Glide
 * and, for premium items, a badge loaded by Picasso. onCreateViewHolder inflates
 * latest_movie_item, the ViewHolder looks up its views once, and onBindViewHolder fills them from
 * the list entry at that position and wires a tap that opens ViewDataActivity with the item's
 * fields as extras. The list is held by reference, so later changes to it appear only after the
 * caller notifies the adapter.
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
import com.mineto.studio.pvt.ltd.zostream.model.AnimModel;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressLint("SetTextI18n")
public class AnimAdapter extends RecyclerView.Adapter<AnimAdapter.ViewHolder> {

    private final Context context;
    private final List<AnimModel> listData;

    public AnimAdapter(Context con, List<AnimModel> al) {
        this.context = con;
        this.listData = al;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the row's layout params from the XML
        // without adding it to the parent now; RecyclerView attaches it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_movie_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AnimModel lisi = listData.get(position);
        holder.title.setText(lisi.getTitle());

        Glide.with(context).asBitmap().load(lisi.getCover_img()).into(holder.img);
        // Premium without pay-per-view gets the premium badge, premium with pay-per-view gets the
        // ppv badge, and non-premium rows load nothing; a null flag from either getter throws
        // here.
        if (lisi.getPremium().equals(true) && lisi.getPayPerView().equals(false)) {
            Picasso.get().load(R.drawable.premium_content).into(holder.premium);
        } else if (lisi.getPremium().equals(true) && lisi.getPayPerView().equals(true)) {
            Picasso.get().load(R.drawable.ppv).into(holder.premium);
        }

        // The lambda captures this position's model, so a tap opens the item that was bound to the
        // row.
        holder.click.setOnClickListener(v -> {
            Intent i = new Intent(context, ViewDataActivity.class)
                    .putExtra("title", lisi.getTitle())
                    .putExtra("cover_img", lisi.getCover_img())
                    .putExtra("id", lisi.getId())
                    .putExtra("genre", lisi.getGenre())
                    .putExtra("d", "d")
                    .putExtra("poster",lisi.getPoster());
            context.startActivity(i);
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder bound at position
        // 3 is only reused for position 3, and a badge set above never shows up on a different
        // row.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView img,premium;
        CardView click;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.latest_movie_title);
            img = itemView.findViewById(R.id.latest_movie_img);
            click = itemView.findViewById(R.id.item_click);
            premium = itemView.findViewById(R.id.latest_premium);
        }
    }
}
