/*
 * Shows a LatestModel as a poster-only card in the rows that ListFragment builds.
 * onCreateViewHolder inflates card_item_book at a size taken from the screen, and onBindViewHolder
 * loads the poster into it with Glide.
 */
package com.mineto.studio.pvt.ltd.zostream

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.leanback.widget.Presenter
import com.bumptech.glide.Glide
import com.mineto.studio.pvt.ltd.zostream.model.LatestModel

class ItemPresenter : Presenter() {

    private fun getHeightInPercent(context: Context, percent: Int): Int {
        return context.resources.displayMetrics.heightPixels * percent / 100
    }

    private fun getWidthInPercent(context: Context, percent: Int): Int {
        return context.resources.displayMetrics.widthPixels * percent / 100
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Any other item type gives a null model and so a null image source; the layout must
        // contain cardImage, or the assertion below throws.
        val latestItem = item as? LatestModel
        val imageView = viewHolder.view?.findViewById<ImageView>(R.id.cardImage)
        Glide.with(viewHolder.view?.context!!)
            .load(latestItem?.poster)
            .into(imageView!!)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(parent.context)
        val view =
            inflater.inflate(R.layout.card_item_book, parent, false)
        val layoutParams = view.layoutParams
        // On a 1920 by 1080 screen the card is 1920 * 12 / 100 = 230 by 345 pixels, with fractions
        // dropped.
        layoutParams.width = getWidthInPercent(context, 12)
        layoutParams.height = getHeightInPercent(context, 32)
        return ViewHolder(view)
    }
}
