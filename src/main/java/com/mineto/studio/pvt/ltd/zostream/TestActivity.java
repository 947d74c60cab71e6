/*
 * Manual AESCrypt check screen: encrypt turns the message field into ciphertext using the key
 * field as password and copies the result to both the output text and the cipher field; decrypt
 * reads the cipher field with the same key, shows the plaintext and clears that field.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class TestActivity extends AppCompatActivity {
    private Button encrypt, decrypt;
    private TextView screen_output;
    private EditText message, cp,keyy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        encrypt =  findViewById(R.id.btnencrypt);
        decrypt =  findViewById(R.id.btndecrypt);
        screen_output =  findViewById(R.id.tV1);
        cp =  findViewById(R.id.ciphEdt);
        message =  findViewById(R.id.inputMessage);
        keyy =  findViewById(R.id.key_dt);


        encrypt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The ciphertext is put in the cipher field so that pressing decrypt next with
                    // the same key round-trips it.
                    String result = AESCrypt.encrypt(keyy.getText().toString(),message.getText().toString());

                    screen_output.setText(result);
                    cp.setText(result);

                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                    // Wrong keys or malformed ciphertext show the exception text in a toast
                    // instead of crashing.
                    Toast.makeText(TestActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        decrypt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String result = AESCrypt.decrypt(keyy.getText().toString(),cp.getText().toString());
                    screen_output.setText(result);
                    // Clearing the field means a second decrypt needs new input.
                    cp.setText("");
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                    Toast.makeText(TestActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
