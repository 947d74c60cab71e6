/*
 * Maps a list index to the value that key returns for the element at that index.
 */
package com.mineto.studio.pvt.ltd.zostream.ui.screens.details

internal class EpisodeItemsKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
