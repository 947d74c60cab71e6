package com.mineto.studio.pvt.ltd.zostream.ui.screens.details

internal class MovieItemsKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * Applies key to the item at index; a bad index throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
