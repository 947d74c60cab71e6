/*
 * Lists ContinueWatchModel entries as watch_continue_item rows in a RecyclerView, each showing the
 * title and poster image and opening ViewDataActivity on tap. Holders look up their views once,
 * and binding fills them from the list entry and captures that entry in the click listener.
 */
package com.mineto.studio.pvt.ltd.zostream.adapter;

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
import com.mineto.studio.pvt.ltd.zostream.model.ContinueWatchModel;
import com.bumptech.glide.Glide;

import java.util.List;

public class ContinueWatchAdapter extends RecyclerView.Adapter<ContinueWatchAdapter.ViewHolder> {

    private final Context context;
    private final List<ContinueWatchModel> listData;

    public ContinueWatchAdapter(Context con, List<ContinueWatchModel> al) {
        this.context = con;
        this.listData = al;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.watch_continue_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ContinueWatchModel lisi = listData.get(position);
        holder.title.setText(lisi.getTitle());

        // The row displays the poster, while the cover goes into the cover_img extra; AnimAdapter
        // instead displays the cover.
        Glide.with(context).asBitmap().load(lisi.getPoster()).into(holder.img);

        holder.click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id extra is filled from getMd, so the receiving screen gets the same key
                // name as from the other adapters but from this model's own field.
                Intent i = new Intent(context, ViewDataActivity.class)
                        .putExtra("title", lisi.getTitle())
                        .putExtra("cover_img", lisi.getCover())
                        .putExtra("id", lisi.getMd())
                        .putExtra("genre", lisi.getGenre())
                        .putExtra("d","d")
                        .putExtra("poster",lisi.getPoster());
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a slot rather than an item; if the list is
        // reordered, the ids stay with the slots.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means holders are never shared between positions.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView img;
        CardView click;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.watch_title);
            img = itemView.findViewById(R.id.watch_img);
            click = itemView.findViewById(R.id.watch_click);
        }
    }
}
