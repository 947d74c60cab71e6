/*
 * Adapts a per-item content-type function into an index-based one by looking up items[index]
 * first.
 */
package com.mineto.studio.pvt.ltd.zostream.ui.screens

import kotlin.jvm.internal.Lambda

class HomeCategoryContentTypeLambda(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>,
) : Lambda<Any?>(1),
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
