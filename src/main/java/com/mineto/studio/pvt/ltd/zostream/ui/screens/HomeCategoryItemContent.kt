/*
 * Draws one home category row for a lazy-list index by casting the list entry to Category and
 * passing its name, its movie list and both callbacks to CategoryRow.
 */
package com.mineto.studio.pvt.ltd.zostream.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.mineto.studio.pvt.ltd.zostream.data.Category

class HomeCategoryItemContent(
    private val items: List<*>,
    private val onMovieSelected: (String) -> Unit,
    private val onCategoryViewAll: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        // Throws ClassCastException if the entry at this index is not a Category.
        val category = items[index] as Category
        CategoryRow(
            categoryName = category.name,
            movies = category.movieList,
            onSelectMovie = onMovieSelected,
            onViewMoreClick = onCategoryViewAll,
        )
        // Adds 6dp of space after every row.
        Spacer(modifier = Modifier.height(6.dp))
    }
}
