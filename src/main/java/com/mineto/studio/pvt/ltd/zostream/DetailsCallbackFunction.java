/*
 * Wraps one of four DetailsActivity static handlers in a Kotlin Function1. The handler is fixed by
 * the selector given at construction, and each invoke casts the item to that handler's model type
 * and returns the handler's result.
 */
package com.mineto.studio.pvt.ltd.zostream;

import com.mineto.studio.pvt.ltd.zostream.model.EpisodeModel;
import com.mineto.studio.pvt.ltd.zostream.model.LatestModel;
import com.mineto.studio.pvt.ltd.zostream.model.SeasonListModel;

import kotlin.jvm.functions.Function1;

// Dispatches DetailsActivity callbacks by selector
public final class DetailsCallbackFunction implements Function1 {
    public final int selector;
    public final DetailsActivity activity;

    public DetailsCallbackFunction(DetailsActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object item) {
        // Selector 2 shows an episode description, while 3 or any other unlisted value selects the
        // episode. An item of the wrong model type throws ClassCastException.
        return switch (selector) {
            case 0 -> DetailsActivity.onMovieSelected(activity, (LatestModel) item);
            case 1 -> DetailsActivity.onSeasonSelected(activity, (SeasonListModel) item);
            case 2 -> DetailsActivity.showEpisodeDescription(activity, (EpisodeModel) item);
            default -> DetailsActivity.onEpisodeSelected(activity, (EpisodeModel) item);
        };
    }
}
