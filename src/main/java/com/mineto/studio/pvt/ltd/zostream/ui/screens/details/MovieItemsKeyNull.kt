package com.mineto.studio.pvt.ltd.zostream.ui.screens.details

/**
 * Gives null whatever the item, so no item carries a key.
 */
internal object MovieItemsKeyNull : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
