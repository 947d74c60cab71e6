/*
 * Wraps one of two VideoPlayerActivity static handlers in a Kotlin Function1, chosen by the
 * selector at construction. Each invoke casts the item and returns the handler's result.
 */
package com.mineto.studio.pvt.ltd.zostream;

import com.mineto.studio.pvt.ltd.zostream.model.EpisodeModel;
import com.mineto.studio.pvt.ltd.zostream.model.LatestModel;

import kotlin.jvm.functions.Function1;

// Dispatches VideoPlayerActivity callbacks by selector
public final class VideoPlayerCallbackFunction implements Function1 {
    public final int selector;
    public final VideoPlayerActivity activity;

    public VideoPlayerCallbackFunction(VideoPlayerActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object item) {
        // Only 0 selects an episode. Every other selector treats the item as a LatestModel, and a
        // mismatched item throws ClassCastException.
        return switch (selector) {
            case 0 -> VideoPlayerActivity.onEpisodeSelected(activity, (EpisodeModel) item);
            default -> VideoPlayerActivity.onLatestSelected(activity, (LatestModel) item);
        };
    }
}
