/*
 * Shows a fullscreen screen at maximum window brightness, with a close button that finishes the
 * activity.
 */
package com.torvenex.flashlight

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

class ScreenLightActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fullscreen flag is set before setContentView so the first layout pass already hides
        // the status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        supportActionBar?.hide()

        val window: Window = window
        val layoutParams: WindowManager.LayoutParams = window.getAttributes()
        // 1.0 is the top of the 0–1 range and affects only this window, not the system brightness
        // setting.
        layoutParams.screenBrightness = 1.0f
        setContentView(R.layout.activity_screen_light)
        // Changes to the attributes object take effect only when it is passed back to the window.
        getWindow().setAttributes(layoutParams)
        val closeButton = findViewById<Button>(R.id.close_button)
        closeButton.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                finish()
            }
        })

    }
}
