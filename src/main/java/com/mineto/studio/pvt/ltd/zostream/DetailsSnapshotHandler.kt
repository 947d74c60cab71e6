package com.mineto.studio.pvt.ltd.zostream

import com.google.firebase.firestore.QuerySnapshot
import kotlin.jvm.internal.Ref

// Kind 0 forwards a query snapshot to DetailsActivity; any other kind
// lets every item through except the first one equal to the given element.
class DetailsSnapshotHandler(
    val kind: Int,
    val p1: Any?,
    val p2: Any?
) : (Any?) -> Any? {
    /**
     * A mismatched p1 or p2 throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(item: Any?): Any? {
        return when (kind) {
            0 -> {
                val activity = p1 as DetailsActivity
                val seasonMap = p2 as LinkedHashMap<String, Pair<String, Long>>
                DetailsActivity.onSeasonsLoaded(activity, seasonMap, item as QuerySnapshot)
            }

            else -> {
                val removed = p1 as Ref.BooleanRef
                val element = p2
                // The flag lives in the shared BooleanRef, so after one match is dropped, later
                // calls with that ref return true.
                if (!removed.element && item == element) {
                    removed.element = true
                    false
                } else {
                    true
                }
            }
        }
    }
}
