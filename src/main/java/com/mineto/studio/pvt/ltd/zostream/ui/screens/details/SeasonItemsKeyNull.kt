/*
 * Returns null for every element, whatever is passed in, giving no key.
 */
package com.mineto.studio.pvt.ltd.zostream.ui.screens.details

internal object SeasonItemsKeyNull : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
