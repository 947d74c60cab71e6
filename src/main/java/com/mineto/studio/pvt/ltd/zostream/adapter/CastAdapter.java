/*
 * Binds CastModel entries into cast_item rows of a RecyclerView, setting the hming text and
 * loading the image with Glide; it is the only adapter in this package with no click handling.
 */
package com.mineto.studio.pvt.ltd.zostream.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mineto.studio.pvt.ltd.zostream.R;
import com.mineto.studio.pvt.ltd.zostream.model.CastModel;
import com.bumptech.glide.Glide;

import java.util.List;

public class CastAdapter extends RecyclerView.Adapter<CastAdapter.ViewHolder> {

    /**
     * The list-only constructor doesn't set this field. Binding gives Glide the row's own view.
     */
    Context context;

    private final List<CastModel> listData;

    public CastAdapter(Context con, List<CastModel> al) {
        this.context = con;
        this.listData = al;
    }

    /**
     * Either constructor works for binding, since onBindViewHolder takes everything it needs from
     * the holder.
     */
    public CastAdapter(List<CastModel> castlist) {
        this.listData = castlist;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cast_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CastModel lisi;
        lisi = listData.get(position);
        holder.hming.setText(lisi.getHming());
        // Loading into the same ImageView replaces any earlier Glide request on it, so a recycled
        // row does not end up with the previous entry's image.
        Glide.with(holder.img).asBitmap().load(lisi.getImg()).into(holder.img);
    }

    @Override
    public int getItemCount() {
        // Read live from the shared list on each call.
        return listData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView hming;
        ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            hming = itemView.findViewById(R.id.cast_hming);
            img = itemView.findViewById(R.id.cast_img);
        }
    }
}
