/*
 * Key function that returns null for any item it receives.
 */
package com.mineto.studio.pvt.ltd.zostream.ui.screens

import kotlin.jvm.internal.Lambda

object HomeCategoryNullKey : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    override fun invoke(item: Any?) = null
}
