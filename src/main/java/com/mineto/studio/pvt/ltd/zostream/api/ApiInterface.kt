/*
 * Declares the HTTP endpoints that Api.service turns into a working client, with each path
 * resolved against the base URL set there. Each method only builds a Call, and no request is sent
 * until the caller runs execute or enqueue on it. Older endpoints take the key in an API_KEY
 * header, and those under api/ take it in an X-Api-Key header, often with the signed-in user in
 * X-User-Id. Some endpoints send no key at all. Gson maps response bodies to the model types and,
 * for checkLink, writes the request body as well.
 */
package com.mineto.studio.pvt.ltd.zostream.api

import com.mineto.studio.pvt.ltd.zostream.model.AllMovieModel
import com.mineto.studio.pvt.ltd.zostream.model.ApiResponse
import com.mineto.studio.pvt.ltd.zostream.model.DateResponse
import com.mineto.studio.pvt.ltd.zostream.model.DetailsModel
import com.mineto.studio.pvt.ltd.zostream.model.EpisodeModel
import com.mineto.studio.pvt.ltd.zostream.model.LatestModel
import com.mineto.studio.pvt.ltd.zostream.model.LinkerModel
import com.mineto.studio.pvt.ltd.zostream.model.LinkerRequestModel
import com.mineto.studio.pvt.ltd.zostream.model.SubModel
import com.mineto.studio.pvt.ltd.zostream.model.UserDataModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiInterface {

    /**
     * Shares the movie_api path with getItemById; the two differ only in the id query and in
     * reading the body as a list or as one AllMovieModel.
     */
    @GET("movie_api")
    fun getData1(@Header("API_KEY") apiKey:String):Call<List<LatestModel>>

    @GET("movie_api")
    fun getItemById(@Header("API_KEY") apiKey:String,@Query("id") id:String):Call<AllMovieModel>

    /**
     * The id travels in the query string, and this POST carries no body.
     */
    @POST("increment_views")
    fun incrementViews(@Query("id") movieId:String):Call<String>

    @FormUrlEncoded
    @POST("add_device")
    fun addDevice(@Field("uid")uid:String,@Field("device_id")device:String):Call<UserDataModel>


    @GET("get_user")
    fun getUserWithMail(@Header("API_KEY") apiKey:String,@Query("mail") id:String):Call<UserDataModel>

    /**
     * Retrofit leaves out a query parameter whose value is null and skips a null header, so every
     * argument here is optional on the wire; for example, a null ip sends no ip parameter at all.
     */
    @GET("api/details")
    fun getDetails(
        @Header("X-Api-Key") apiKey: String?,
        @Header("X-User-Id") uid: String?,
        @Query("movie_id") movie_id: String?,
        @Query("user_id") user_id: String?,
        @Query("type") type: String?,
        @Query("device_type") deviceType: String?,
        @Query("ip") ip: String?
    ): Call<DetailsModel>

    @GET("api/episodes")
    fun getEpisode(
        @Header("X-Api-Key") apiKey: String?,
        @Query("id") id: String?
    ): Call<List<EpisodeModel>>

    /**
     * A Boolean field is written as "true" or "false", and a null one is left out of the form.
     */
    @FormUrlEncoded
    @POST("set_sub")
    fun setSub(
        @Field("id") uid: String?,
        @Field("sub") sub: Boolean?
    ): Call<SubModel>

    @FormUrlEncoded
    @POST("update_log_in")
    fun updateLog(
        @Field("uid") uid: String?,
        @Field("lastLogin") log: String?
    ): Call<UserDataModel>

    /**
     * Carries no key, and timezone is its only input.
     */
    @GET("get_date")
    fun getCurrentDate(@Query("timezone") id: String?): Call<DateResponse?>

    /**
     * The request object is serialized to JSON by the Gson converter registered in Api.
     */
    @POST("api/decrypt")
    fun checkLink(
        @Header("X-Api-Key") apiKey: String?,
        @Body request: LinkerRequestModel
    ): Call<LinkerModel>

    @FormUrlEncoded
    @POST("block")
    fun blockUser(
        @Field("uid") uid: String?,
        @Field("isACActive") isAccountComplete: Boolean?
    ): Call<ApiResponse>

    @GET("api/user")
    fun getUserData(@Header("X-Api-Key") apiKey: String?, @Query("uid") id: String?): Call<UserDataModel>

    /**
     * Uses the same path as getMoviesByCategory; without category and range, the body is a map
     * from a row title to its items, which HomeFragment binds row by row.
     */
    @GET("api/movies")
    fun getMovies(@Header("X-Api-Key") apiKey: String?, @Header("X-User-Id") uid: String?, @Query("age_restriction") isAgeRestrict: Boolean?): Call<Map<String, List<LatestModel>>>

    /**
     * ageRestriction is a non-null Boolean here, unlike in getMovies, so it is always sent.
     */
    @GET("api/movies")
    fun getMoviesByCategory(@Header("X-Api-Key") apiKey: String?, @Header("X-User-Id") uid: String?, @Query("age_restriction") ageRestriction: Boolean, @Query("category") category: String?, @Query("range") range: String?): Call<List<LatestModel>>

    @GET("api/search")
    fun getSearchData(@Header("X-Api-Key") apiKey: String?, @Header("X-User-Id") uid: String?, @Query("q") query: String?, @Query("age_restriction") isAgeRestrict: Boolean): Call<List<LatestModel>>

    @GET("api/alsolike")
    fun getAlsoLike(@Header("X-Api-Key") apiKey: String?, @Header("X-User-Id") uid: String?, @Query("movie_title") title: String?, @Query("age_restriction") age: Boolean?): Call<List<LatestModel>>

    /**
     * position is a Long and is sent as decimal text in the form.
     */
    @FormUrlEncoded
    @POST("api/watch-position")
    fun addWatchPosition(
        @Header("X-Api-Key") apiKey: String?,
        @Field("movie_id") movie_id: String?,
        @Field("position") position: Long?,
        @Field("user_id") user_id: String?,
        @Field("movie_type") movie_type: String?
    ): Call<ApiResponse>

    @GET("api/get-subscription")
    fun getSubscription(
        @Header("X-Api-Key") apiKey: String?,
        @Query("id") id: String?,
        @Query("device_type") deviceType: String?
    ): Call<SubModel>

}
