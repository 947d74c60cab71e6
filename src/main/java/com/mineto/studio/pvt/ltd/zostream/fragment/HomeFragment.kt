/*
 * Shows a home screen made of a banner (title, subtitle, description, cover image) above one child
 * ListFragment whose rows all come from a single request. Once the view exists, init reads the key
 * and the stored age setting, attaches or reuses the list, requests the rows and sets the list's
 * two listeners with LatestModelCallback objects. The companion functions, called from Java,
 * either repaint the banner from an item or open DetailsActivity with the item's fields as extras.
 * The hosting activity is closed on devices without the leanback feature.
 */
package com.mineto.studio.pvt.ltd.zostream.fragment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.mineto.studio.pvt.ltd.zostream.DetailsActivity
import com.mineto.studio.pvt.ltd.zostream.ListFragment
import com.mineto.studio.pvt.ltd.zostream.R
import com.mineto.studio.pvt.ltd.zostream.api.Api
import com.mineto.studio.pvt.ltd.zostream.model.LatestModel
import com.mineto.studio.pvt.ltd.zostream.utils.Common
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import retrofit2.Call
import retrofit2.Response

class HomeFragment : Fragment() {

    private lateinit var listFragment:ListFragment
    private lateinit var apiKey: String
    private lateinit var imgBanner:ImageView
    private lateinit var txtTitle:TextView
    private lateinit var txtSubTitle:TextView
    private lateinit var txtDescription:TextView
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var auth:FirebaseAuth
    /**
     * Read from shared preferences in init and sent to the server, so it holds the setting as it
     * was when the view was created.
     */
    private var isAgeRestrict:Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only the first, and finishes the hosting activity on any device
        // that lacks the leanback (TV) feature.
        val check =
            requireActivity().packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
        if (!check) requireActivity().finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // auth must be set before init, because init calls getLatestData, which reads
        // auth.currentUser.
        auth = Firebase.auth
        init(view)
    }

    private fun getLatestData(){
        // A signed-out user has a null uid, so no X-User-Id header is sent.
        val call = Api.service.getMovies(apiKey,auth.currentUser?.uid, isAgeRestrict)
        call.enqueue(object:retrofit2.Callback<Map<String, List<LatestModel>>>{
            override fun onFailure(call: Call<Map<String, List<LatestModel>>>, t: Throwable) {
                t.printStackTrace()
                // Shows the dialog only while the fragment is attached, since context is null
                // after detaching.
                context?.let { Common.showDialog(it, "Internet enfiah rawh", false) }
            }
            override fun onResponse(call: Call<Map<String, List<LatestModel>>>, response: Response<Map<String, List<LatestModel>>>) {
                // A failed or non-success response binds nothing.
                if(response.isSuccessful){
                    // Each map entry becomes one row, with the key as its title and the value as
                    // its items.
                    response.body()?.forEach {
                        listFragment.bindData(it.value,it.key)
                    }
                }
            }
        })
    }

    private fun init(view: View) {
        apiKey = getString(R.string.api_key) //ADD MOVIE API KEY
        imgBanner = view.findViewById(R.id.img_banner)
        txtTitle = view.findViewById(R.id.txt_title)
        txtSubTitle = view.findViewById(R.id.txt_sub_title)
        txtDescription = view.findViewById(R.id.txt_desc)
        sharedPreferences = requireActivity().getSharedPreferences("ageRestriction", Context.MODE_PRIVATE)
        // Defaults to false when the setting was never saved.
        isAgeRestrict = sharedPreferences.getBoolean("age_restriction",false)


        // A recreated view finds the list the fragment manager restored.
        listFragment = childFragmentManager.findFragmentById(R.id.content) as? ListFragment ?: ListFragment().also {
            childFragmentManager.beginTransaction().apply {
                add(R.id.content, it)
            }.commit()
        }

        // Runs after apiKey and isAgeRestrict are set, since the request reads both.
        getLatestData()



        // The cast lets each LatestModelCallback serve as a (LatestModel) -> Unit listener; the
        // two listeners differ only in the number passed with the fragment.
        listFragment.setOnContentSelectedListener(LatestModelCallback(this, 0) as (LatestModel) -> Unit)

        listFragment.setOnItemClickListener(LatestModelCallback(this, 1) as (LatestModel) -> Unit)


    }

    companion object {
        // The entry points the Java dispatchers call return Unit as an object, which the
        // dispatchers hand back.
        @JvmStatic
        fun updateBannerFromItem(fragment: HomeFragment, data: LatestModel): Any {
            fragment.txtTitle.text = data.title
            // With genre "Drama", duration "2h" and views 10, the subtitle reads "Drama • 2h •
            // 10".
            fragment.txtSubTitle.text = "${data.genre} • ${data.duration} • ${data.views}"
            fragment.txtDescription.text = data.description
            Glide.with(fragment)
                .load(data.cover_img)
                .into(fragment.imgBanner)
            return Unit
        }

        @JvmStatic
        fun openDetailsFromHome(fragment: HomeFragment, data: LatestModel): Any {
            // "id" and "k" both carry data.id, and "age" passes the item's ageRestricted value on
            // to DetailsActivity.
            val intent = Intent(fragment.requireContext(), DetailsActivity::class.java)
            intent.putExtra("id", data.id)
            intent.putExtra("c", data.cover_img)
            intent.putExtra("d", data.description)
            intent.putExtra("t", data.title)
            intent.putExtra("k", data.id)
            intent.putExtra("u", data.url)
            intent.putExtra("age",data.ageRestricted)
            fragment.startActivity(intent)
            return Unit
        }
    }


}
