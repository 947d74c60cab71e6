/*
 * Click handler that writes the clicked movie's id into the shared selectedMovieId state,
 * replacing any earlier selection.
 */
package com.mineto.studio.pvt.ltd.zostream.ui.screens.details

import androidx.compose.runtime.MutableState

import com.mineto.studio.pvt.ltd.zostream.model.Movie

internal class MovieClickAction(
    private val selectedMovieId: MutableState<String?>,
) : Function1<Movie, Unit> {
    override fun invoke(clicked: Movie) {
        selectedMovieId.value = clicked.id
    }
}
