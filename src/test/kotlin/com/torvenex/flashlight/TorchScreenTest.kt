/*
 * Robolectric tests of the screens reached from MainActivity once acceptance is stored: the flash
 * button toggling the camera2 torch, the permission dialog when the grant is gone, the legacy
 * Camera tasks, the screen-light activity and the privacy policy screen with its up arrow. setUp
 * empties the torch singleton and stores acceptance, so no privacy dialog blocks launch.
 * Robolectric only records the activities that the main screen starts, so each test builds them
 * itself from the recorded intent.
 */
package com.torvenex.flashlight

import android.Manifest
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.Camera
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import flashlight.TorchOffTask
import flashlight.TorchOnTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class TorchScreenTest {
    @Before
    fun setUp() {
        forgetTorch()
        acceptPrivacy()
    }

    @Test
    fun flashButtonTogglesTheTorchAndAsksWithoutPermission() {
        val cameraManager = addCamera()
        grantCamera()
        val activity = launchMain()
        val button = activity.findViewById<ImageButton>(R.id.flash_button)
        // Launching with a camera and the grant has already turned the torch on, so the first
        // press switches it off and the second switches it back on.
        button.performClick()
        assertFalse(isTorchOn(cameraManager))
        assertEquals(R.drawable.ic_baseline_flash_off, iconOf(button))
        button.performClick()
        assertTrue(isTorchOn(cameraManager))
        assertEquals(R.drawable.ic_baseline_flash_on, iconOf(button))

        // Once the permission is revoked, a press asks again through the explanation dialog and
        // leaves the torch as it was.
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA)
        button.performClick()
        assertEquals("Camera Permission", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertTrue(isTorchOn(cameraManager))
    }

    @Test
    fun legacyTasksDriveTheCameraFlashAndTellTheListeners() {
        // No camera is added to CameraManager here; the tasks work through the flash manager's
        // android.hardware.Camera object instead.
        val activity = launchMain()
        val torch = activity.flashManager
        val button = activity.findViewById<ImageButton>(R.id.flash_button)
        // run is called directly on the test thread, so its effects on the camera's flash mode,
        // the torchOn flag and the button icon can be checked without waiting.
        TorchOnTask(torch).run()
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch.camera!!.parameters.flashMode)
        assertTrue(torch.torchOn)
        assertEquals(R.drawable.ic_baseline_flash_on, iconOf(button))
        // The Camera object is captured before the off task, so the off mode is read from the same
        // object the on task configured.
        val camera = torch.camera!!
        TorchOffTask(torch).run()
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.parameters.flashMode)
        assertFalse(torch.torchOn)
        assertEquals(R.drawable.ic_baseline_flash_off, iconOf(button))
    }

    @Test
    fun screenLightIsAFullScreenWhiteLightThatCloses() {
        val main = launchMain()
        main.findViewById<Button>(R.id.screen_light_button).performClick()
        val light = Robolectric.buildActivity(ScreenLightActivity::class.java,
                shadowOf(main).nextStartedActivity).setup().get()
        val attributes = light.window.attributes
        // A nonzero result means FLAG_FULLSCREEN is set on the window.
        assertNotEquals(0, attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // 1.0 is the full-scale value of screenBrightness.
        assertEquals(1.0f, attributes.screenBrightness)
        assertFalse(light.supportActionBar!!.isShowing)
        // The first child of the content frame is the layout root, and its background must be
        // plain white.
        val screen = light.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        assertEquals(Color.WHITE, (screen.background as ColorDrawable).color)
        light.findViewById<Button>(R.id.close_button).performClick()
        assertTrue(light.isFinishing)
        // Closing the light ends only that activity; the main screen behind it stays open.
        assertFalse(main.isFinishing)
    }

    @Test
    fun privacyPolicyItemOpensThePolicyScreenWhoseUpArrowCloses() {
        val main = launchMain()
        assertEquals("Privacy Policy", shadowOf(main).optionsMenu.findItem(R.id.nav_main_privacy).title)
        shadowOf(main).clickMenuItem(R.id.nav_main_privacy)
        val policy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java,
                shadowOf(main).nextStartedActivity).setup().get()
        val text = policy.findViewById<TextView>(R.id.privacy_policy_text_view).text.toString()
        assertTrue(text.startsWith("Camera: the app uses the camera only"))
        assertEquals("Privacy Policy", policy.supportActionBar!!.title)
        // The home-as-up bit must be set for the up arrow to show.
        assertNotEquals(0, policy.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP)
        // A press on the up arrow arrives as android.R.id.home; it must finish the policy screen
        // and leave the main screen running.
        shadowOf(policy).clickMenuItem(android.R.id.home)
        assertTrue(policy.isFinishing)
        assertFalse(main.isFinishing)
    }
}
