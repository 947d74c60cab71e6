/*
 * Shows an EpisodeModel as a card with a poster image and a title. onCreateViewHolder inflates
 * card_episode at a size taken from the screen, and onBindViewHolder fills that view for each
 * item, loading the image with Glide.
 */
package com.mineto.studio.pvt.ltd.zostream

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.bumptech.glide.Glide
import com.mineto.studio.pvt.ltd.zostream.model.EpisodeModel

class EpisodePresenter : Presenter() {
    /**
     * Integer division drops the fraction: a 1080-pixel-high screen at 32 percent gives 34560 /
     * 100 = 345 pixels.
     */
    private fun getHeightInPercent(context: Context, percent: Int): Int {
        return context.resources.displayMetrics.heightPixels * percent / 100
    }

    private fun getWidthInPercent(context: Context, percent: Int): Int {
        return context.resources.displayMetrics.widthPixels * percent / 100
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Any other item type gives a null model, so the title and image source come from null;
        // the layout must contain poster and title, or the non-null assertions below throw.
        val episodeModel = item as? EpisodeModel
        val imageView = viewHolder.view?.findViewById<ImageView>(R.id.poster)
        val textView = viewHolder.view?.findViewById<TextView>(R.id.title)
        textView?.text = episodeModel?.txt
        Glide.with(viewHolder.view?.context!!)
            .load(episodeModel?.img)
            .into(imageView!!)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(parent.context)
        val view =
            inflater.inflate(R.layout.card_episode, parent, false)
        val layoutParams = view.layoutParams
        layoutParams.width = getWidthInPercent(context, 12)
        layoutParams.height = getHeightInPercent(context, 32)
        return ViewHolder(view)
    }

}
