/*
 * Renders one season row of a lazy list. It reads items[index] as a Season, works out whether that
 * season is the view model's selected one, and reuses or builds a remembered SeasonSelectAction.
 * It hands these to SeasonItem. Flag bits for scope and index decide whether the row recomposes or
 * skips. The replace groups must stay paired in order.
 */
package com.mineto.studio.pvt.ltd.zostream.ui.screens.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.mineto.studio.pvt.ltd.zostream.model.Season
import com.mineto.studio.pvt.ltd.zostream.ui.screens.SeasonItem
import com.mineto.studio.pvt.ltd.zostream.utils.DetailsViewModel

internal class SeasonItemsContent(
    private val items: List<Any?>,
    private val viewModel: DetailsViewModel,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var dirty = changed
        // Mask 6 holds the scope's state (4 changed, 2 same), and mask 48 the index's (32, 16).
        // For example, dirty = 146 (128 + 16 + 2) skips, while 18 still composes.
        if (changed and 6 == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }

        if (changed and 48 == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }

        // Skip when neither the scope nor the index changed and the composer allows skipping
        if (dirty and 147 != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }

            // Throws ClassCastException if the element is not a Season, or
            // IndexOutOfBoundsException past the list end.
            val season = items[index] as Season
            composer.startReplaceGroup(-1939892978)
            // This is computed on each composition, outside the remembered slot, so a new
            // selection shows up without rebuilding the action. With no selected season the right
            // side is null, so the result is false unless season.id is null.
            val isSelected = season.id == viewModel.selectedSeason.value?.id
            composer.startReplaceGroup(2015638866)
            // The action is rebuilt when the view model or season instance changes.
            val invalid = composer.changedInstance(viewModel) or composer.changedInstance(season)
            var onClick = composer.rememberedValue()
            if (invalid || onClick === Composer.Empty) {
                onClick = SeasonSelectAction(viewModel, season)
                composer.updateRememberedValue(onClick)
            }
            composer.endReplaceGroup()
            SeasonItem(
                season = season,
                isSelected = isSelected,
                onClick = onClick as Function0<Unit>,
                composer,
                0
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
