package com.mineto.studio.pvt.ltd.zostream.utils

/**
 * Holds the four menu label strings as compile-time constants.
 */
object Constants {
	 const val MENU_HOME = "Home"
	 const val MENU_SEARCH = "Search"
	 const val MENU_MOVIE = "Movie"
	 const val MENU_PROFILE = "Profile"

}
