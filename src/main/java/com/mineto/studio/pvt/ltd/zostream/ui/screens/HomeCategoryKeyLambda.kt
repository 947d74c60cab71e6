/*
 * Turns a per-item key function into an index-based one by resolving items[index] before calling
 * it.
 */
package com.mineto.studio.pvt.ltd.zostream.ui.screens

import kotlin.jvm.internal.Lambda

class HomeCategoryKeyLambda(
    private val key: Function1<Any?, Any?>,
    private val items: List<*>,
) : Lambda<Any?>(1),
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
