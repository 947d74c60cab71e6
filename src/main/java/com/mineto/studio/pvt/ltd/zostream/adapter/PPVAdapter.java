/*
 * Shows PPVModel items as ppv_list_item rows with a title, a price and a Glide-loaded cover.
 * onBindViewHolder formats the item's amount as Indian-rupee currency and always shows the ppv
 * badge through Picasso. A tap opens ViewDataActivity with the item's fields. Each row position is
 * its own view type.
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
import com.mineto.studio.pvt.ltd.zostream.model.PPVModel;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class PPVAdapter extends RecyclerView.Adapter<PPVAdapter.ViewHolder> {


    private final Context context;
    private final List<PPVModel> listData;


    public PPVAdapter(Context context, List<PPVModel> listData) {
        this.context = context;
        this.listData = listData;

    }


    @NonNull
    @Override
    public PPVAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ppv_list_item, parent, false);
        return new PPVAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PPVAdapter.ViewHolder holder, int position) {

        final PPVModel m = listData.get(position);

        // Built on each bind with locale en-IN, so the amount gets that locale's rupee symbol and
        // INR's two fraction digits.
        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

        holder.title.setText(m.getTitle());
        // The amount is a String, and parseInt needs plain integer digits. For example, "499"
        // becomes 499 and then a rupee string ending in .00, while "499.50", an empty string or
        // null throws NumberFormatException.
        holder.amount.setText(nf.format(Integer.parseInt(m.getPpv_amount())));
        Glide.with(context)
                .asBitmap()
                .load(m.getCover_img())
                .into(holder.img);


        // There is no flag check: every row here gets the ppv badge.
        Picasso.get().load(R.drawable.ppv).into(holder.premium);

        // m is captured, so the tap sends the item bound last; without FLAG_ACTIVITY_NEW_TASK the
        // context must be an Activity.
        holder.click.setOnClickListener(view -> {
            context.startActivity(new Intent(context, ViewDataActivity.class)
                            .putExtra("title", m.getTitle())
                            .putExtra("cover_img", m.getCover_img())
                            .putExtra("id", m.getId())
                            .putExtra("d", "d")
                            .putExtra("genre", m.getGenre())
                            .putExtra("poster", m.getPoster())
            );
        });

    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * A unique type per position keeps holders from being recycled into other positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title, amount;
        ImageView img, premium;
        CardView click;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.ppv_movie_title);
            img = itemView.findViewById(R.id.ppv_movie_img);
            click = itemView.findViewById(R.id.ppv_click);
            amount = itemView.findViewById(R.id.ppv_movie_amount);
            premium = itemView.findViewById(R.id.ppv_premium);

        }
    }

}
