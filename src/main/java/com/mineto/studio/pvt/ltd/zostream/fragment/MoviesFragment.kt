/*
 * Fills a child ListFragment with seven category rows, sending one request per category, and opens
 * DetailsActivity when an item is clicked. init reads the key, Firebase auth and the stored age
 * setting before getData starts the requests, because each request uses all three. The requests
 * run in parallel, so bindData is called in the order the responses arrive, not in the order the
 * categories are listed. A failed request shows an error dialog, and a reply without a body adds
 * no row.
 */
package com.mineto.studio.pvt.ltd.zostream.fragment

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mineto.studio.pvt.ltd.zostream.DetailsActivity
import com.mineto.studio.pvt.ltd.zostream.ListFragment
import com.mineto.studio.pvt.ltd.zostream.R
import com.mineto.studio.pvt.ltd.zostream.api.Api
import com.mineto.studio.pvt.ltd.zostream.model.DataViewModel
import com.mineto.studio.pvt.ltd.zostream.model.LatestModel
import com.mineto.studio.pvt.ltd.zostream.utils.Common
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import android.content.Intent
import retrofit2.Call
import retrofit2.Response

class MoviesFragment : Fragment() {

    private lateinit var listFragment:ListFragment
    private lateinit var apiKey:String
    private var viewModel: DataViewModel?=null
    private lateinit var auth:FirebaseAuth
    private lateinit var sharedPreferences: SharedPreferences
    private var isAgeRestrict:Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_movies, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        init()

    }

    private fun getData(){
        // Each pair holds the category value sent to the server and the row title shown to the
        // user; adding a pair adds one more request and one more row.
        val list = listOf(
            "latest update" to "Latest Update",
            "most watched" to "Most Watched",
            "series" to "Series",
            "asian" to "Asian",
            "bollywood" to "Bollywood",
            "hollywood" to "Hollywood",
            "animation" to "Animation"
        )

        list.forEach { (apiName, displayName) ->
            val call = Api.service.getMoviesByCategory(
                apiKey,
                auth.currentUser?.uid,
                isAgeRestrict,
                apiName,
                "1-100"
            )
            // Callbacks arrive in whatever order the server answers, so the rows are bound in that
            // order rather than in the order of the list.
            call.enqueue(object : retrofit2.Callback<List<LatestModel>> {
                override fun onFailure(call: Call<List<LatestModel>>, t: Throwable) {
                    t.printStackTrace()
                    // A fragment no longer attached when the callback runs shows nothing. Each
                    // failed request opens its own dialog, so up to seven can appear.
                    context?.let { Common.showDialog(it, it.getString(R.string.general_error), false) }
                }

                override fun onResponse(
                    call: Call<List<LatestModel>>,
                    response: Response<List<LatestModel>>
                ) {
                    // Retrofit returns a null body for a non-success response, so only successful
                    // replies bind a row; an empty list still binds one.
                    if (response.body() != null) {
                        listFragment.bindData(response.body()!!, displayName)
                    }
                }
            })
        }

    }

    private fun init() {

        // A recreated view finds the list the fragment manager restored.
        listFragment = childFragmentManager.findFragmentById(R.id.row_container) as? ListFragment ?: ListFragment().also {
            childFragmentManager.beginTransaction().apply {
                add(R.id.row_container, it)
            }.commit()
        }

        apiKey = getString(R.string.api_key) //ADD MOVIE API KEY
        auth = Firebase.auth
        sharedPreferences = requireContext().getSharedPreferences("ageRestriction",Context.MODE_PRIVATE)
        // Defaults to false when the setting was never saved.
        isAgeRestrict = sharedPreferences.getBoolean("age_restriction",false)

        // Carries the same extras as HomeFragment's openDetailsFromHome except "age", with data.id
        // under both "id" and "k".
        listFragment.setOnItemClickListener { data ->
            val intent = Intent(requireContext(), DetailsActivity::class.java)
            intent.putExtra("id", data.id)
            intent.putExtra("c", data.cover_img)
            intent.putExtra("d", data.description)
            intent.putExtra("t", data.title)
            intent.putExtra("k", data.id)
            intent.putExtra("u", data.url)
            startActivity(intent)
        }

        // Called last because every request reads the apiKey, auth and isAgeRestrict values set
        // above.
        getData()

    }
}
