/*
 * Renders the home screen's top banner as one focusable, clickable TV carousel card whose height
 * is 70% of the screen height. The banner list arrives as Compose State, so reading its value
 * makes the card recompose when banners load. While the list is empty, a shimmer placeholder fills
 * the card. The carousel's active index picks which banner's target id a click reports to the
 * caller.
 */
package com.mineto.studio.pvt.ltd.zostream.ui.screens

import android.net.Uri
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Carousel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.rememberCarouselState

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.mineto.studio.pvt.ltd.zostream.R
import com.mineto.studio.pvt.ltd.zostream.response.BannerResponse

/**
 * Holds the focus requester, the selection callback and the banner state, all supplied by the
 * caller; invoke draws the card and does not use its LazyItemScope argument.
 */
internal class HomeBannerCarouselItem(
    private val carouselFocusRequester: FocusRequester,
    private val onMovieIdSelected: (String) -> Unit,
    private val bannerList: State<List<BannerResponse.Banner>>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        val configuration = LocalConfiguration.current
        // The card's height is derived from this value: on a 720dp-tall screen the card is 504dp
        // tall.
        val screenHeight = configuration.screenHeightDp.dp

        // Remembered across recompositions and changed only by onFocusChanged below, so the border
        // follows focus rather than resetting on each redraw.
        val isCarouselFocused = remember { mutableStateOf(false) }
        // Starts at the first banner. Reading activeItemIndex during composition makes the card
        // recompose whenever the carousel moves to another slide, which keeps the click target in
        // step with the visible slide.
        val carouselState = rememberCarouselState(0)
        // getOrNull returns null while the list is empty or too short for the active index, so
        // that case gives a null banner instead of throwing.
        val currentBanner = bannerList.value.getOrNull(carouselState.activeItemIndex)
        // A missing banner or a null targetId becomes an empty string, which disables the click
        // below.
        val currentMovieId = currentBanner?.targetId.orEmpty()

        // Clip comes before border so both use the same 20dp rounded shape. focusRequester and
        // onFocusChanged sit ahead of focusable, so the caller can move focus here and the border
        // toggles as this box gains or loses focus.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(screenHeight * 0.7f)
                    .clip(RoundedCornerShape(20.dp))
                    .border(
                        width = if (isCarouselFocused.value) 3.dp else 0.dp,
                        color = if (isCarouselFocused.value) MaterialTheme.colorScheme.primary else Color.Transparent,
                        shape = RoundedCornerShape(20.dp),
                    ).focusRequester(carouselFocusRequester)
                    .onFocusChanged { focusState ->
                        isCarouselFocused.value = focusState.isFocused
                    }.focusable()
                    // Opens the title behind the banner currently in view
                    .clickable(enabled = currentMovieId.isNotBlank()) {
                        onMovieIdSelected(currentMovieId)
                    },
            contentAlignment = Alignment.TopStart,
        ) {
            // The Carousel's itemCount comes from this same list, so the index lookup inside each
            // slide stays in range.
            if (bannerList.value.isNotEmpty()) {
                Carousel(
                    itemCount = bannerList.value.size,
                    modifier = Modifier.fillMaxSize(),
                    carouselState = carouselState,
                ) { carouselIndex ->
                    val banner = bannerList.value[carouselIndex]
                    // Each slide parses imgPath as a Uri, shows a placeholder drawable while
                    // loading, then crossfades the image in and crops it to fill the card.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current).data(Uri.parse(banner.imgPath)).crossfade(true).build(),
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize(),
                        placeholder = painterResource(R.drawable.new_movie_placeholder),
                        contentDescription = "Carousel Image $carouselIndex",
                    )
                }
            } else {
                // Shown until banners arrive, with the same 20dp corner shape as the card.
                ShimmerBox(
                    modifier = Modifier.fillMaxSize(),
                    shape = RoundedCornerShape(20.dp),
                )
            }
        }
    }
}
