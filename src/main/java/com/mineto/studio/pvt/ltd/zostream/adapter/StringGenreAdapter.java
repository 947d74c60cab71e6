/*
 * Feeds a RecyclerView one genre_item row per string in the given array, in array order. Each
 * holder looks up its genre_txt view once, and binding only sets the string at the position, so
 * recycled rows are relabelled without another lookup.
 */
package com.mineto.studio.pvt.ltd.zostream.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mineto.studio.pvt.ltd.zostream.R;

/**
 * Shows a title's genres, one chip of text each.
 */
public class StringGenreAdapter extends RecyclerView.Adapter<StringGenreAdapter.ViewHolder> {

    private final Context context;
    private final String[] genres;

    public StringGenreAdapter(Context context, String[] genres) {
        this.context = context;
        this.genres = genres;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; parent still supplies
        // the layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.genre_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.genre.setText(genres[position]);
    }

    @Override
    public int getItemCount() {
        // The array is kept by reference, not copied, so the adapter does not announce changes
        // made to it later.
        return genres.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView genre;

        public ViewHolder(View itemView) {
            super(itemView);
            genre = itemView.findViewById(R.id.genre_txt);
        }
    }
}
