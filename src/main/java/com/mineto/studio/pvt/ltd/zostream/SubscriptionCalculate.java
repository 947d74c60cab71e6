/*
 * Holds three subscription plan label strings, read from app resources when an instance is
 * constructed.
 */
package com.mineto.studio.pvt.ltd.zostream;

import androidx.appcompat.app.AppCompatActivity;

public class SubscriptionCalculate extends AppCompatActivity {

    //strings
    String str1 = getResources().getString(R.string.kar_khat_sub_plan);
    String str2 = getResources().getString(R.string.thla_khat_sub_plan);
    String str3 = getResources().getString(R.string.kum_khat_sub_plan);
}
