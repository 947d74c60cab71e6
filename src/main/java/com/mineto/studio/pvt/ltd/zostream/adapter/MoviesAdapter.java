/*
 * Lists AllMovieModel items as movies_list_item rows in a RecyclerView, each showing a title and
 * the item's poster loaded by Glide, with no premium badge. The ViewHolder finds the title, image
 * and clickable RelativeLayout once. onBindViewHolder fills them and sets a tap that opens
 * ViewDataActivity with the item's details. Ids and view types are both the position.
 */
package com.mineto.studio.pvt.ltd.zostream.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mineto.studio.pvt.ltd.zostream.R;
import com.mineto.studio.pvt.ltd.zostream.ViewDataActivity;
import com.mineto.studio.pvt.ltd.zostream.model.AllMovieModel;
import com.bumptech.glide.Glide;

import java.util.List;

public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.viewHolder> {

    /**
     * The caller's list, used directly by getItemCount and onBindViewHolder.
     */
    private List<AllMovieModel> latestModels;
    private Context context;


    public MoviesAdapter(Context context, List<AllMovieModel> latestModels) {
        this.context = context;
        this.latestModels = latestModels;

    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movies_list_item, parent, false);

        return new viewHolder(view);

    }


    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {

        final AllMovieModel model = latestModels.get(position);

        holder.title.setText(model.getTitle());

        Glide.with(context)
                .asBitmap()
                .load(model.getPoster())
                .into(holder.img);


        // The lambda captures model, so each tap sends the item bound last; context must be an
        // Activity because no FLAG_ACTIVITY_NEW_TASK is set. "d" is the fixed string "d".
        holder.relativeLayout.setOnClickListener(view ->
                context.startActivity(new Intent(context, ViewDataActivity.class)
                        .putExtra("cover_img", model.getCover_img())
                        .putExtra("id", model.getId())
                        .putExtra("d", "d")
                        .putExtra("title", model.getTitle())
                        .putExtra("genre", model.getGenre())
                        .putExtra("poster", model.getPoster())
                ));


    }


    @Override
    public int getItemCount() {
        return latestModels.size();
    }

    /**
     * Ids equal positions, so they track row slots, not items; RecyclerView uses them only if
     * stable ids are on.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position becomes its own view type, so a holder is only recycled into the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class viewHolder extends RecyclerView.ViewHolder {


        /**
         * These are private, yet onBindViewHolder reads them directly, because an outer class can
         * reach a nested class's private members.
         */
        private TextView title;
        private ImageView img;
        private RelativeLayout relativeLayout;


        public viewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.movies_title);
            img = itemView.findViewById(R.id.movies_img);
            relativeLayout = itemView.findViewById(R.id.movies_list_click);
        }
    }
}
