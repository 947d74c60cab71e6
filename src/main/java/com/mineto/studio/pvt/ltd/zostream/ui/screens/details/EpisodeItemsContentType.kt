/*
 * Maps a list index to the content type that contentType returns for the element there.
 */
package com.mineto.studio.pvt.ltd.zostream.ui.screens.details

internal class EpisodeItemsContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
