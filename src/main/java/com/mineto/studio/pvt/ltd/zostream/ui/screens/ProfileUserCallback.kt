/*
 * Retrofit callback that writes the result of a user-profile request into Compose state shared
 * with the caller. Both paths clear the loading flag before anything else, then set either the
 * user or an error message.
 */
package com.mineto.studio.pvt.ltd.zostream.ui.screens

import androidx.compose.runtime.MutableState
import com.mineto.studio.pvt.ltd.zostream.model.User
import com.mineto.studio.pvt.ltd.zostream.response.UserResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ProfileUserCallback(
    private val isLoading: MutableState<Boolean>,
    private val user: MutableState<User?>,
    private val errorMessage: MutableState<String>
) : Callback<UserResponse> {
    override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
        isLoading.value = false
        // A successful status with a null data payload counts as a failure, so user keeps its
        // previous value.
        if (response.isSuccessful && response.body()?.data != null) {
            user.value = response.body()?.data
        } else {
            errorMessage.value = "Unable to load profile."
        }
    }

    override fun onFailure(call: Call<UserResponse>, error: Throwable) {
        isLoading.value = false
        // Uses the fixed text when the throwable carries no message.
        errorMessage.value = error.message ?: "Unable to load profile."
    }
}
