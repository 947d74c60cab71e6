/*
 * Supplies ViewPager pages built from BannerModel entries, each showing the banner text and a
 * Glide-loaded image and opening ViewDataActivity on tap. instantiateItem builds a page and adds
 * it to the pager, destroyItem removes it, and isViewFromObject pairs them because the page view
 * itself is returned as the key object.
 */
package com.mineto.studio.pvt.ltd.zostream.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mineto.studio.pvt.ltd.zostream.R;
import com.mineto.studio.pvt.ltd.zostream.ViewDataActivity;
import com.mineto.studio.pvt.ltd.zostream.model.BannerModel;
import com.bumptech.glide.Glide;

import java.util.List;

@SuppressLint("SetTextI18n")
public class BannerAdapter extends PagerAdapter {

    private Context context;

    private List<BannerModel> listData;

    public BannerAdapter(Context context, List<BannerModel> listData) {
        this.context = context;
        this.listData = listData;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BannerModel data = listData.get(position);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, banner_item's root layout params are not resolved against a parent;
        // the ViewPager applies its own when the view is added.
        View view = inflater.inflate(R.layout.banner_item, null);

        ImageView bannerImg = view.findViewById(R.id.banner_img);
        TextView bannerText = view.findViewById(R.id.banner_txt);
        RelativeLayout bannerBtn = view.findViewById(R.id.banner_click);

        bannerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the list adapters, the genre and poster extras here are fixed strings
                // rather than values from the model.
                Intent i = new Intent(context, ViewDataActivity.class)
                        .putExtra("title", data.getText())
                        .putExtra("cover_img", data.getImg())
                        .putExtra("id", data.getId())
                        .putExtra("d","d")
                        .putExtra("genre","t")
                        .putExtra("poster","f");
                context.startActivity(i);
            }
        });
        bannerText.setText(data.getText());
        Glide.with(context).asBitmap().load(data.getImg()).into(bannerImg);

        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works only because instantiateItem returns the view itself rather
        // than the model.
        return view == object;
    }

    @Override
    public int getCount() {
        // Read live from the list, so the pager sees a changed list only after
        // notifyDataSetChanged is called on this adapter.
        return listData.size();
    }
}
