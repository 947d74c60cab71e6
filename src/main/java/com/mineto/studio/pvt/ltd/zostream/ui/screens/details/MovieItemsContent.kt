/*
 * Renders one movie row of a lazy list. It reads items[index] as a Movie, reuses a remembered
 * MovieClickAction bound to selectedMovieId, and hands both to AlsoLikeItems. Flag bits for scope
 * and index decide whether the row recomposes or skips. The nested replace groups must open and
 * close in matching order.
 */
package com.mineto.studio.pvt.ltd.zostream.ui.screens.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.mineto.studio.pvt.ltd.zostream.model.Movie
import com.mineto.studio.pvt.ltd.zostream.ui.screens.AlsoLikeItems

internal class MovieItemsContent(
    private val items: List<Any?>,
    private val selectedMovieId: MutableState<String?>,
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
        // The row is skipped only when dirty and 147 equals 146, which means scope and index are
        // unchanged, bit 128 is set and bit 1 is clear.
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

            // Throws ClassCastException if the element is not a Movie, or
            // IndexOutOfBoundsException past the list end.
            val movie = items[index] as Movie
            composer.startReplaceGroup(-1938189156)
            composer.startReplaceGroup(2015691007)
            // Only selectedMovieId is captured, so the action is rebuilt only when that state
            // object changes. The movie is left out of the check because the click passes it in.
            val invalid = composer.changed(selectedMovieId)
            var onClick = composer.rememberedValue()
            if (invalid || onClick === Composer.Empty) {
                onClick = MovieClickAction(selectedMovieId)
                composer.updateRememberedValue(onClick)
            }
            composer.endReplaceGroup()
            AlsoLikeItems(
                movie = movie,
                onClick = onClick as Function1<Movie, Unit>,
                composer,
                0,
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
