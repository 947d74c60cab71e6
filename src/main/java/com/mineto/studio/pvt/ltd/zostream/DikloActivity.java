/*
 * Screen that loads activity_diklo with the action bar hidden, a white status bar and, from API
 * 23, dark status bar icons, and shows a short toast when the user goes back.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class DikloActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diklo);
        Objects.requireNonNull(getSupportActionBar()).hide();


        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(android.R.color.white));
        // The light-status-bar flag needs API 23; without it, light icons would sit on the white
        // bar set just above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            View decorView = getWindow().getDecorView();

            if (decorView!=null){
                int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }

    }

    @SuppressLint("GestureBackNavigation")
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The toast is raised after the default back handling has run, so it appears as the screen
        // closes.
        Toast.makeText(this, "Kan lawm e...", Toast.LENGTH_SHORT).show();


    }
}
