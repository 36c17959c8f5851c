/*
 * Subclasses inherit a window flag that keeps the display awake while their screen is visible.
 */
package com.obvetix.radiolikemee;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens shown when the device wakes for an alarm: the screen stays on while they
 * show.
 */
public class WakeScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate to get the flag; it lasts only as long as this
        // window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
