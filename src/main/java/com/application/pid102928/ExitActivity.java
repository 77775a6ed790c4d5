/*
 * Loads the exit layout and finishes immediately, so the screen closes as soon as it starts.
 */
package com.application.pid102928;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ExitActivity extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_exit);
        finish();
    }
}
