package com.mineto.studio.pvt.ltd.zostream;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Where a blocked account ends: a message saying the account is blocked.
 */
public class UserBlockActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_block);
    }
}
