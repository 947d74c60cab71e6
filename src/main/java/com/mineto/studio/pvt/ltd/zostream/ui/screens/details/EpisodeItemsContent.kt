/*
 * Renders one episode row of a lazy list. Given a slot index, it reads items[index] as an Episode
 * and reuses or builds a remembered EpisodePlayAction for it. It then passes both to EpisodeItem.
 * Flag bits for scope and index decide whether the row recomposes or is skipped. The two replace
 * groups must open and close in nested order so the remembered slot lines up on every
 * recomposition.
 */
package com.mineto.studio.pvt.ltd.zostream.ui.screens.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.mineto.studio.pvt.ltd.zostream.model.Episode
import com.mineto.studio.pvt.ltd.zostream.model.Movie
import com.mineto.studio.pvt.ltd.zostream.model.Subscription
import com.mineto.studio.pvt.ltd.zostream.ui.screens.EpisodeItem

internal class EpisodeItemsContent(
    private val items: List<Any?>,
    private val onPlay: Function5<Movie, Episode, String?, Subscription, String, Unit>,
    private val currentMovie: Movie,
    private val subscription: Subscription,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var dirty = changed
        // Bits 2 and 4 (mask 6) record the scope's state; when the caller left them zero, the
        // composer is asked, and 4 (changed) or 2 (same) is ORed in. Index uses 16 and 32 the same
        // way. Example: with changed = 0 and nothing changed, dirty = 18; 18 and 147 = 18, which
        // is not 146, so the row still composes. Skipping needs the caller to have set bit 128 and
        // left bit 1 clear.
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

            // Throws ClassCastException if the element is not an Episode, or
            // IndexOutOfBoundsException past the list end.
            val episode = items[index] as Episode
            composer.startReplaceGroup(-1939316595)
            composer.startReplaceGroup(2015654638)
            // The action is rebuilt when any captured value changes, so a row never plays a stale
            // movie, episode or subscription; otherwise the same instance is reused.
            val invalid = composer.changed(onPlay) or composer.changedInstance(currentMovie) or
                composer.changedInstance(episode) or composer.changedInstance(subscription)
            var onEpisodePlay = composer.rememberedValue()
            // Composer.Empty marks a slot never filled, as on first composition.
            if (invalid || onEpisodePlay === Composer.Empty) {
                onEpisodePlay = EpisodePlayAction(onPlay, currentMovie, episode, subscription)
                composer.updateRememberedValue(onEpisodePlay)
            }
            composer.endReplaceGroup()
            EpisodeItem(
                episode = episode,
                onPlay = onEpisodePlay as Function1<Episode, Unit>,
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
