/*
 * Click handler bound to one season: invoking it, with no arguments, passes that captured season
 * to the view model's selectSeason.
 */
package com.mineto.studio.pvt.ltd.zostream.ui.screens.details

import com.mineto.studio.pvt.ltd.zostream.model.Season
import com.mineto.studio.pvt.ltd.zostream.utils.DetailsViewModel

internal class SeasonSelectAction(
    private val viewModel: DetailsViewModel,
    private val season: Season,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.selectSeason(season)
    }
}
