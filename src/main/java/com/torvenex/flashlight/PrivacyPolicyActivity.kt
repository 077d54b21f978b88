/*
 * Shows the privacy policy text, rendered from HTML, under an action bar with an up button.
 * Pressing up hands navigation to NavigationHelper.navigateUp.
 */
package com.torvenex.flashlight

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class PrivacyPolicyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.title = getString(R.string.privacy_policy)
        // FROM_HTML_MODE_LEGACY exists only from API 24; older versions use the one-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val privacyPolicyTextView = findViewById<TextView>(R.id.privacy_policy_text_view)
            privacyPolicyTextView.text =
                    Html.fromHtml(getString(R.string.privacy_desc), Html.FROM_HTML_MODE_LEGACY)
        } else {
            val privacyPolicyTextView = findViewById<TextView>(R.id.privacy_policy_text_view)
            privacyPolicyTextView.text = Html.fromHtml(getString(R.string.privacy_desc))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The super call below still runs after the helper, so default handling for home also
            // takes place.
            NavigationHelper.navigateUp(this)
        }
        return super.onOptionsItemSelected(item)
    }
}
