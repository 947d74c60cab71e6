/*
 * Shows the activity_music_video layout with the action bar hidden; requireNonNull throws if the
 * theme supplies no action bar.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class MusicVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_video);
        Objects.requireNonNull(getSupportActionBar()).hide();
    }
}
