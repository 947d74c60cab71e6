/*
 * Keeps a signed-in user's main screen as one fragment container that four tab buttons switch.
 * onCreate either hands off to LoginActivity, or labels each button from Constants and gives it a
 * MainClickListener carrying the tab's index. The companion functions each build a new fragment
 * and pass it to show, which is the one place that changes the container.
 */
package com.mineto.studio.pvt.ltd.zostream

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.mineto.studio.pvt.ltd.zostream.fragment.HomeFragment
import com.mineto.studio.pvt.ltd.zostream.fragment.MoviesFragment
import com.mineto.studio.pvt.ltd.zostream.fragment.ProfileFragment
import com.mineto.studio.pvt.ltd.zostream.fragment.SearchFragment
import com.mineto.studio.pvt.ltd.zostream.utils.Constants

/**
 * The launcher: the tab bar over the tab shown, Home first. With nobody signed in it hands over to
 * LoginActivity, as ProfileFragment's log-out does.
 */
class MainActivity : FragmentActivity() {

    companion object {
        @JvmStatic
        fun onNavHomeClicked(activity: MainActivity, view: View) {
            activity.show(HomeFragment())
        }

        @JvmStatic
        fun onNavMoviesClicked(activity: MainActivity, view: View) {
            activity.show(MoviesFragment())
        }

        @JvmStatic
        fun onNavSearchClicked(activity: MainActivity, view: View) {
            activity.show(SearchFragment())
        }

        @JvmStatic
        fun onNavProfileClicked(activity: MainActivity, view: View) {
            activity.show(ProfileFragment())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Firebase.auth.currentUser == null) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            // finish() does not stop onCreate, so without this return the buttons would be looked
            // up in a layout that was never set.
            return
        }
        setContentView(R.layout.activity_main)
        // These labels are paired with the id list by position. Index i picks both the button and
        // its label and is also handed to MainClickListener, so both lists must keep the same
        // order.
        val labels = listOf(Constants.MENU_HOME, Constants.MENU_MOVIE, Constants.MENU_SEARCH, Constants.MENU_PROFILE)
        listOf(R.id.home, R.id.home_movies, R.id.search_movies, R.id.profile_btn).forEachIndexed { i, id ->
            val button = findViewById<TextView>(id)
            button.text = labels[i]
            button.setOnClickListener(MainClickListener(this, i))
        }
        // This runs only on a fresh start. After recreation the restored fragment stays instead of
        // being replaced by Home.
        if (savedInstanceState == null) {
            show(HomeFragment())
        }
    }

    private fun show(fragment: Fragment) {
        // No back stack entry is added, so earlier tabs are not kept.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }
}
