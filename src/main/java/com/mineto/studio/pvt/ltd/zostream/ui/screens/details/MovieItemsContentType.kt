package com.mineto.studio.pvt.ltd.zostream.ui.screens.details

internal class MovieItemsContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * Applies contentType to the item at index; a bad index throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
