/*
 * Builds Leanback rows of titles, episodes, seasons and quality labels, and passes focus and
 * clicks back to callbacks set by the host. Every bind method writes to one root adapter, which
 * onViewCreated attaches to the fragment. Some bind methods clear that adapter first and others
 * only append, so the order of calls decides which rows remain. The two inner listeners choose the
 * stored callback by the item's type.
 */
package com.mineto.studio.pvt.ltd.zostream

import android.os.Bundle
import android.view.View
import androidx.annotation.OptIn
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.mineto.studio.pvt.ltd.zostream.model.EpisodeModel
import com.mineto.studio.pvt.ltd.zostream.model.LatestModel
import com.mineto.studio.pvt.ltd.zostream.model.SeasonListModel

@OptIn(UnstableApi::class)
class ListFragment : RowsSupportFragment() {

    /**
     * It exists from construction, so bind calls add rows even before onViewCreated attaches it;
     * each row is a ListRow with its own item adapter.
     */
    private var rootAdapter = ArrayObjectAdapter(ListRowPresenter(3))

    private var itemSelectedListener: ((LatestModel) -> Unit)? = null
    private var episodeItemSelectedListener: ((EpisodeModel) -> Unit)? = null
    private var itemClickListener: ((LatestModel) -> Unit)? = null
    private var episodeItemClickListener: ((EpisodeModel) -> Unit)? = null
    private var seasonItemClickListener: ((SeasonListModel) -> Unit)? = null
    /**
     * There is no public setter; only bindQuality assigns this callback, and it keeps the latest
     * assignment.
     */
    private var qualityItemClickListener: ((String) -> Unit)? = null


    fun bindAlsoLike(dataList: List<LatestModel>, title: String) {
        // Removes every row, so the also-like row becomes the only row; at most the first 10
        // titles go into it.
        rootAdapter.removeItems(0, rootAdapter.size())
        val adapter = ArrayObjectAdapter(ItemPresenter())
        dataList.take(10).forEach {
            adapter.add(it)
        }
        val header = HeaderItem(2L, title)
        val listRow = ListRow(header, adapter)
        rootAdapter.add(listRow)
    }

    /**
     * Appends after the existing rows without clearing them, so repeated calls stack rows in call
     * order.
     */
    fun bindData(dataList: List<LatestModel>, title: String) {
        val adapter = ArrayObjectAdapter(ItemPresenter())
        dataList.forEach {
            if (it != null)
                adapter.add(it)
        }
        val header = HeaderItem(0, title)
        val listRow = ListRow(header, adapter)
        rootAdapter.add(listRow)
    }

    fun bindDataAnim(dataList: List<LatestModel>) {
        // Matching is by text: a genre whose text contains "anim" in any case, such as
        // "Animation", passes, and all other titles are left out.
        val animList = dataList.filter {
            it.genre.toString().lowercase().contains("anim")
        }
        val adapter = ArrayObjectAdapter(ItemPresenter())
        animList.forEach {
            adapter.add(it)
        }
        val header = HeaderItem(2L, "Animation")
        val listRow = ListRow(header, adapter)
        rootAdapter.add(listRow)
    }

    fun bindDataMost(dataList: List<LatestModel>) {
        // Highest views come first: views of 5, 20 and 10 come out as 20, 10, 5; the sort is
        // stable, so equal counts keep their input order.
        val mostList = dataList.sortedByDescending {
            it.views
        }
        val adapter = ArrayObjectAdapter(ItemPresenter())
        mostList.forEach {
            adapter.add(it)
        }
        val header = HeaderItem(0, "Most watch")
        val listRow = ListRow(header, adapter)
        rootAdapter.add(listRow)
    }

    fun bindEpisode(dataList: List<EpisodeModel>, seasonName: String) {
        // Keeps the row at index 0 and drops every row after it, so a row built first, such as the
        // season row, stays while the previous episode row is replaced.
        rootAdapter.removeItems(1, rootAdapter.size())
        val adapter = ArrayObjectAdapter(EpisodePresenter())
        dataList.forEach {
            adapter.add(it)
        }
        val header = HeaderItem(0, seasonName)
        val listRow = ListRow(header, adapter)
        rootAdapter.add(listRow)
    }

    fun bindQuality(
        data: Array<String>?,
        finalVideoHeightIndex: Int,
        parametersBuilder: DefaultTrackSelector.Parameters.Builder,
        trackSelector: DefaultTrackSelector,
        rendererIndex: Int,
        trackGroups: TrackGroupArray,
        rowsFragment: RowsSupportFragment
    ) {
        // The panel shows the qualities of the current stream only.
        rootAdapter.clear()
        val adapter = ArrayObjectAdapter(QualityItemPresenter())
        // A null array leaves the row empty; otherwise each label keeps the position it has in
        // data.
        data?.forEach {
            if (it != null)
                adapter.add(it)
        }
        val header = HeaderItem(10L, "")
        val listRow = ListRow(header, adapter)
        // The click listener below maps a clicked label back to a position with indexOf, so
        // repeated labels all resolve to the first match.
        rootAdapter.add(listRow)
        // A chosen quality is applied to the selector as the one track of its group.
        qualityItemClickListener = { quality ->
            val override = DefaultTrackSelector.SelectionOverride(rendererIndex, data!!.indexOf(quality))
            parametersBuilder.setSelectionOverride(rendererIndex, trackGroups, override)
            trackSelector.setParameters(parametersBuilder.build())
        }
        // With three labels, index 2 focuses the third, while -1 or any index of 3 or more leaves
        // focus unchanged.
        if (data != null && finalVideoHeightIndex >= 0 && finalVideoHeightIndex < data.size) {
            // This acts on the fragment passed in rather than on this one, so the caller decides
            // which rows fragment moves its focus.
            rowsFragment.setSelectedPosition(0, true, ListRowPresenter.SelectItemViewHolderTask(finalVideoHeightIndex))
        }
    }

    fun bindSearch(dataList: List<LatestModel>, title: String) {
        rootAdapter.clear()
        val adapter = ArrayObjectAdapter(ItemPresenter())
        dataList.forEach {
            if (it != null)
                adapter.add(it)

        }
        val header = HeaderItem(0, title)
        val listRow = ListRow(header, adapter)
        rootAdapter.add(listRow)
    }

    fun bindSeason(dataList: List<SeasonListModel>) {
        // The season row replaces every row, such as an also-like row of the title shown before.
        rootAdapter.clear()
        val adapter = ArrayObjectAdapter(SeasonPresenter())
        dataList.forEach {
            adapter.add(it)
        }
        val header = HeaderItem(0, "")
        val listRow = ListRow(header, adapter)
        rootAdapter.add(listRow)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rows bound earlier appear now, and later bind calls update the screen directly through
        // the same adapter.
        adapter = rootAdapter
        // The inner listeners read the callback fields at event time, so a setter called after
        // this point still takes effect.
        setOnItemViewSelectedListener(ItemViewSelectedListener())
        setOnItemViewClickedListener(ItemViewClickListener())
    }

    fun setOnContentSelectedListener(listener: (LatestModel) -> Unit) {
        itemSelectedListener = listener
    }

    fun setOnEpisodeContentSelectedListener(listener: (EpisodeModel) -> Unit) {
        episodeItemSelectedListener = listener
    }

    fun setOnItemClickListener(listener: (LatestModel) -> Unit) {
        itemClickListener = listener
    }

    fun setOnEpisodeItemClickListener(listener: (EpisodeModel) -> Unit) {
        episodeItemClickListener = listener
    }

    fun setOnSeasonItemClickListener(listener: (SeasonListModel) -> Unit) {
        seasonItemClickListener = listener
    }

    inner class ItemViewSelectedListener : OnItemViewSelectedListener {
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            // Only titles and episodes report focus; focusing a season or a quality label calls no
            // callback.
            if (item is LatestModel) {
                itemSelectedListener?.invoke(item)
            } else if (item is EpisodeModel) {
                episodeItemSelectedListener?.invoke(item)
            }
        }
    }

    inner class ItemViewClickListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            // Dispatch is by item type.
            if (item is LatestModel) {
                itemClickListener?.invoke(item)
            } else if (item is EpisodeModel) {
                episodeItemClickListener?.invoke(item)
            } else if (item is SeasonListModel) {
                seasonItemClickListener?.invoke(item)
            } else if (item is String) {
                // Only bindQuality adds strings to the rows, so any clicked string is handled as a
                // quality choice.
                qualityItemClickListener?.invoke(item)
            }
        }
    }
}
