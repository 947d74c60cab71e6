/*
 * Collects pay-per-view details from the launching intent in onCreate: one map holds the uid extra
 * under the id string-resource key, the other holds the mid, e and s extras under the ppv_id,
 * ppv_exp and ppv_strt resource keys, plus t and p under ppv_title and ppv_img.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

public class PPVData extends AppCompatActivity {
    private Intent intent;
    DatabaseReference databaseReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppvdata);

        databaseReference = FirebaseDatabase.getInstance().getReference();
        intent = getIntent();

        HashMap<String, Object> map_uid = new HashMap<>();
        // getStringExtra returns null for an absent extra and HashMap accepts null values, so
        // missing extras become null entries.
        map_uid.put(getResources().getString(R.string.id), intent.getStringExtra("uid"));

        HashMap<String, Object> map = new HashMap<>();
        map.put(getResources().getString(R.string.ppv_id), intent.getStringExtra("mid"));
        map.put(getResources().getString(R.string.ppv_exp), intent.getStringExtra("e"));
        map.put(getResources().getString(R.string.ppv_strt), intent.getStringExtra("s"));
        map.put("ppv_title", intent.getStringExtra("t"));
        map.put("ppv_img", intent.getStringExtra("p"));

    }
}
