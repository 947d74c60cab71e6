/*
 * Searches titles as the user types. Each text change cancels the pending search and schedules a
 * new one 500 ms later, so only the last input in that window reaches the API. Results are shown
 * in a child ListFragment under a "Search for" heading. Tapping an item opens DetailsActivity with
 * the item's fields as extras. init runs from onViewCreated and must run before any getData call,
 * because getData reads auth and listFragment, which are lateinit and set there.
 */
package com.mineto.studio.pvt.ltd.zostream.fragment

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.Fragment

import com.mineto.studio.pvt.ltd.zostream.DetailsActivity
import com.mineto.studio.pvt.ltd.zostream.ListFragment
import com.mineto.studio.pvt.ltd.zostream.R
import com.mineto.studio.pvt.ltd.zostream.api.Api
import com.mineto.studio.pvt.ltd.zostream.model.LatestModel
import com.mineto.studio.pvt.ltd.zostream.utils.Common
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase

class SearchFragment : Fragment() {

    private lateinit var editText: EditText
    private lateinit var listFragment: ListFragment
    private lateinit var sharedPreferences: SharedPreferences
    private var apiKey: String? = null
    private var isAgeRestrict = false
    private lateinit var auth: FirebaseAuth
    /**
     * Bound to the main looper, so debounced searches and the list updates they trigger run on the
     * UI thread.
     */
    val handler = Handler(Looper.getMainLooper())
    val debounceDelay: Long = 500 // 500ms debounce delay (adjust as needed)
    /**
     * Holds the last scheduled search so the next keystroke or onDestroyView can cancel it.
     */
    var searchRunnable: Runnable? = null

    // Function to get search data
    fun getData(query: String) {
        // The uid is null when no user is signed in. The age flag is the value read in init, not a
        // fresh preference read.
        val call = Api.service.getSearchData(getString(R.string.api_key), auth.currentUser?.uid, query, isAgeRestrict)
        call.enqueue(object : Callback<List<LatestModel>> {
            override fun onResponse(call: Call<List<LatestModel>>, response: Response<List<LatestModel>>) {
                // A non-2xx response or a null body is dropped silently, and the list keeps its
                // previous results.
                if (response.isSuccessful) {
                    val list = response.body()
                    if (list != null) {
                        listFragment.bindSearch(list, "Search for $query")
                    }
                }
            }

            override fun onFailure(call: Call<List<LatestModel>>, t: Throwable) {
                // context is null once the fragment is detached. The dialog is not dismissible, so
                // its OK button finishes the activity's task.
                context?.let { Common.showDialog(it, "Internet enfiah rawh", false) }
            }
        })
    }

    // Initialize variables and setup the UI
    private fun init(view: View) {
        apiKey = getString(R.string.api_key)
        auth = Firebase.auth
        // A recreated view finds the list the fragment manager restored.
        listFragment = childFragmentManager.findFragmentById(R.id.fragment_container) as? ListFragment ?: ListFragment().also {
            childFragmentManager.beginTransaction().add(R.id.fragment_container, it).commit()
        }

        // Retrieve shared preferences
        sharedPreferences = requireContext().getSharedPreferences("ageRestriction", Context.MODE_PRIVATE)
        // Read once per view creation and defaults to false when the key is absent.
        isAgeRestrict = sharedPreferences.getBoolean("age_restriction", false)

        editText = view.findViewById(R.id.searchEdittext)

        // Listen for item clicks from the list fragment
        listFragment.setOnItemClickListener { model ->
            val intent = Intent(requireContext(), DetailsActivity::class.java)
            // Both "id" and "k" carry model.id.
            intent.putExtra("id", model.id)
            intent.putExtra("c", model.cover_img)
            intent.putExtra("d", model.description)
            intent.putExtra("t", model.title)
            intent.putExtra("k", model.id)
            intent.putExtra("u", model.url)
            intent.putExtra("age", model.ageRestricted)
            startActivity(intent)
        }

        // Monitor user input in the EditText and debounce the search
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // For example, typing "a", "ab" and "abc" 100 ms apart cancels the first two
                // searches, and only "abc" is sent about 500 ms after the last keystroke. Text
                // that trims to empty still replaces the pending runnable, so clearing the field
                // cancels a queued search without sending a request.
                s?.toString()?.trim()?.let { query ->
                    // Cancel any pending search to avoid unnecessary requests
                    searchRunnable?.let {
                        handler.removeCallbacks(it)
                    }

                    // Create a new search runnable with a delay
                    searchRunnable = Runnable {
                        // Check if search query is valid (not empty)
                        if (query.isNotEmpty()) {
                            getData(query) // Perform the API call
                        }
                    }

                    // Post the runnable with a debounce delay
                    handler.postDelayed(searchRunnable!!, debounceDelay)
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Remove pending callbacks to avoid memory leaks when the view is destroyed
        searchRunnable?.let {
            handler.removeCallbacks(it)
        }
    }

    /**
     * Runs after inflation, so findViewById can find searchEdittext in the inflated layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        init(view)
    }
}
