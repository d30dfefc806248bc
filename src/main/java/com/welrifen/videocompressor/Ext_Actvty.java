/*
 * Confirms leaving the app: both buttons finish this screen, and only yes sets a result, so no
 * reaches the caller as the default RESULT_CANCELED.
 */
package com.welrifen.videocompressor;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/** The exit screen: yes returns RESULT_OK to the start screen, which then finishes; no goes back. */
public class Ext_Actvty extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ext);
        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before finish so the caller's onActivityResult sees RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
