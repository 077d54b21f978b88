/*
 * Checks the first screen of a fresh install. With no stored acceptance, launching MainActivity
 * shows the privacy dialog with its title and policy text. Its box starts unchecked, so quit is
 * the only button that can be pressed.
 */
package com.torvenex.flashlight

import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Before
    fun setUp() = forgetTorch()

    @Test
    fun freshInstallShowsThePrivacyDialog() {
        launchMain()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        val title = shadowOf(dialog).title.toString()
        val text = dialog.findViewById<TextView>(R.id.privacy_policy_text_view).text.toString()
        // Printing the title and text makes the first screen readable in the test output; no
        // assertion depends on it.
        println("First screen: dialog \"$title\"\n$text")
        assertEquals("Privacy Policy", title)
        assertTrue(text.startsWith("Camera: the app uses the camera only"))
        assertFalse(dialog.findViewById<CheckBox>(R.id.check_box).isChecked)
        assertTrue(dialog.findViewById<Button>(R.id.quit_button).isEnabled)
        assertFalse(dialog.findViewById<Button>(R.id.ok_button).isEnabled)
    }
}
