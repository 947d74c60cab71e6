/*
 * Builds the profile screen: after inflating the layout it loads the signed-in user's data over
 * the network, shows it in the header views, and binds an age restriction switch and a logout row.
 * The switch state lives in a private shared preferences file, read once when the view is created
 * and written on every toggle. Logout signs out of Firebase Auth and hands over to the login
 * screen. Two static methods pass events to the private handlers so that separate listener classes
 * can reach them.
 */
package com.mineto.studio.pvt.ltd.zostream.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mineto.studio.pvt.ltd.zostream.LoginActivity;
import com.mineto.studio.pvt.ltd.zostream.R;
import com.mineto.studio.pvt.ltd.zostream.api.Api;
import com.mineto.studio.pvt.ltd.zostream.model.UserDataModel;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {

    FirebaseAuth mAuth;
    TextView hming, mail, id;
    CircleImageView profile;
    LinearLayout log_out;
    Switch ageRestrictionSwitch;
    /**
     * Holds the flag under the key age_restriction. It is assigned in onCreateView, so the toggle
     * handler relies on the view having been created first.
     */
    SharedPreferences sharedPreferences;

    // Static entry points used by the listener dispatch classes
    public static void ageRestrictionChanged(ProfileFragment fragment, CompoundButton button, boolean isChecked) {
        fragment.handleAgeRestrictionChanged(button, isChecked);
    }

    public static void logoutClicked(ProfileFragment fragment, View view) {
        fragment.handleLogoutClick(view);
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        // Initialize UI components and preferences
        mAuth = FirebaseAuth.getInstance();
        sharedPreferences = requireActivity().getSharedPreferences("ageRestriction", Context.MODE_PRIVATE);
        hming = view.findViewById(R.id.h_name);
        mail = view.findViewById(R.id.mail);
        id = view.findViewById(R.id.uid);
        profile = view.findViewById(R.id.profile);
        log_out = view.findViewById(R.id.log_out);
        ageRestrictionSwitch = view.findViewById(R.id.ageRestriction);

        // Fetch user data
        getUserData();

        // Set toggle state based on stored preference
        boolean isAgeRestricted = sharedPreferences.getBoolean("age_restriction", false);
        // The stored value is applied before the listener is attached, so restoring it neither
        // writes the preference back nor shows a toast; a missing key means off.
        ageRestrictionSwitch.setChecked(isAgeRestricted);

        // Handle toggle change
        ageRestrictionSwitch.setOnCheckedChangeListener(this::handleAgeRestrictionChanged);

        // Logout is wired directly to the private handler.
        log_out.setOnClickListener(view1 -> handleLogoutClick(view1));

        return view;
    }

    private void getUserData() {
        // A user must be signed in: requireNonNull throws before any request is made if there is
        // none. The request sends the API key resource and the user's uid, and Retrofit calls back
        // later on the main thread.
        Api.getService().getUserData(getString(R.string.api_key), Objects.requireNonNull(mAuth.getCurrentUser()).getUid()).enqueue(new Callback<UserDataModel>() {
            @Override
            public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
                UserDataModel userDataModel = response.body();
                // With no body, or once the fragment is detached, nothing changes.
                if (userDataModel != null && isAdded()) {
                    // isAdded was checked just above, so requireActivity does not throw here.
                    FragmentActivity activity = requireActivity();
                    Glide.with(activity)
                            .asBitmap()
                            .load(userDataModel.getImg())
                            .into(profile);
                    // requireNonNull throws if the response lacks name, mail or uid; the image
                    // load is started before these lines, so it may still appear when they throw.
                    hming.setText(Objects.requireNonNull(userDataModel.getName()));
                    mail.setText(Objects.requireNonNull(userDataModel.getMail()));
                    id.setText(Objects.requireNonNull(userDataModel.getUid()));

                }

            }

            // A failure is told while the fragment is attached, and the profile fields stay as
            // inflated.
            @Override
            public void onFailure(Call<UserDataModel> call, Throwable t) {
                if (isAdded()) {
                    Toast.makeText(getContext(), "Internet enfiah rawh", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void handleAgeRestrictionChanged(CompoundButton buttonView, boolean isChecked) {
        // apply updates the in-memory value at once and writes to disk in the background, so later
        // reads see the new value immediately.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("age_restriction", isChecked);
        editor.apply();

        if (isChecked) {
            Toast.makeText(getContext(), "Age restriction enabled", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "Age restriction disabled", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleLogoutClick(View v) {
        // Sign-out runs first so the login screen starts with no current user; finishAffinity then
        // closes this activity and those below it with the same affinity, so back does not return
        // here.
        mAuth.signOut();
        startActivity(new Intent(requireContext(), LoginActivity.class));
        requireActivity().finishAffinity();
    }
}
