/*
 * Play callback for one episode row. The Episode passed in is ignored; onPlay instead receives the
 * captured movie, the captured episode, that episode's seasonId, the subscription and the fixed
 * string "episode".
 */
package com.mineto.studio.pvt.ltd.zostream.ui.screens.details

import com.mineto.studio.pvt.ltd.zostream.model.Episode
import com.mineto.studio.pvt.ltd.zostream.model.Movie
import com.mineto.studio.pvt.ltd.zostream.model.Subscription

internal class EpisodePlayAction(
    private val onPlay: Function5<Movie, Episode, String?, Subscription, String, Unit>,
    private val currentMovie: Movie,
    private val episode: Episode,
    private val subscription: Subscription,
) : Function1<Episode, Unit> {
    override fun invoke(it: Episode) {
        onPlay(
            currentMovie,
            episode,
            episode.seasonId,
            subscription,
            "episode"
        )
    }
}
