/*
 * Robolectric tests of MainActivity's first-launch path: the privacy dialog's quit and continue
 * buttons, the camera explanation dialog and its permission request, and how a grant or a denial
 * leaves the torch. Each test first resets the torch singleton. It then sets up the camera,
 * acceptance and grant with the Launch.kt helpers, and only then launches and interacts.
 * Acceptance is read back from the package-named preferences under the key "4".
 */
package com.torvenex.flashlight

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FirstRunTest {
    private val camera = arrayOf(Manifest.permission.CAMERA)

    @Before
    fun setUp() = forgetTorch()

    /**
     * Checks only that the key is present, not its value, so a stored false would also count as
     * accepted.
     */
    private fun accepted() = prefs().contains("4")

    private fun dialogTitle() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString()

    /**
     * Presses a standard button of the newest dialog, then drains the main looper so any work the
     * click posted has run before the assertions.
     */
    private fun click(button: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun quitClosesTheAppWithoutAcceptance() {
        val activity = launchMain()
        // Quit is a view inside the dialog's own layout, so it is found by id rather than through
        // getButton.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<Button>(R.id.quit_button).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(accepted())
    }

    @Test
    fun checkboxEnablesContinueWhichStoresAcceptanceAndRestarts() {
        val activity = launchMain()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val checkBox = dialog.findViewById<CheckBox>(R.id.check_box)
        val ok = dialog.findViewById<Button>(R.id.ok_button)
        // Toggling the box three times shows that continue is enabled exactly while the box is
        // checked, and it leaves the box checked for the press below.
        checkBox.performClick()
        assertTrue(ok.isEnabled)
        checkBox.performClick()
        assertFalse(ok.isEnabled)
        checkBox.performClick()
        ok.performClick()
        assertTrue(prefs().getBoolean("4", false))
        assertTrue(activity.isFinishing)
        // The restart is only recorded. Building a new activity from that intent shows that, once
        // acceptance is stored, the next launch opens the camera explanation instead of the
        // privacy dialog.
        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        Robolectric.buildActivity(MainActivity::class.java, restart).setup()
        assertEquals("Camera Permission", dialogTitle())
    }

    @Test
    fun okOnTheExplanationRequestsCameraAndAGrantTurnsTheTorchOn() {
        val cameraManager = addCamera()
        acceptPrivacy()
        val activity = launchMain()
        // With acceptance stored and no grant, launch shows the explanation dialog, and its
        // positive button must request CAMERA alone with code 1001.
        click(AlertDialog.BUTTON_POSITIVE)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1001, request.requestCode)
        assertEquals(camera.toList(), request.requestedPermissions.toList())
        // Robolectric records the request but never answers it, so the test grants the permission
        // and then delivers the result itself with the same code.
        grantCamera()
        activity.onRequestPermissionsResult(1001, camera, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(isTorchOn(cameraManager))
        assertEquals(R.drawable.ic_baseline_flash_on, iconOf(activity.findViewById<ImageButton>(R.id.flash_button)))
    }

    @Test
    fun aDenialShowsTheToastAndCancelJustClosesTheExplanation() {
        val cameraManager = addCamera()
        acceptPrivacy()
        val activity = launchMain()
        // The denial is delivered without any request having been made, so the explanation dialog
        // from launch is still the latest one, and the negative button then dismisses it.
        activity.onRequestPermissionsResult(1001, camera, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Camera Permissions Was not grated.", ShadowToast.getTextOfLatestToast())
        assertFalse(isTorchOn(cameraManager))
        click(AlertDialog.BUTTON_NEGATIVE)
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        // A null request proves that cancel closed the dialog without asking for the permission.
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun aLaterStartWithAcceptanceAndPermissionTurnsTheTorchOn() {
        val cameraManager = addCamera()
        acceptPrivacy()
        grantCamera()
        val activity = launchMain()
        // No dialog is touched: a start that already has acceptance and the grant turns the torch
        // on during setup.
        assertTrue(isTorchOn(cameraManager))
        assertEquals(R.drawable.ic_baseline_flash_on, iconOf(activity.findViewById<ImageButton>(R.id.flash_button)))
    }

    @Test
    fun noCameraLeavesTheTorchOffAndLeavingHidesThePrivacyDialogTillReturning() {
        acceptPrivacy()
        grantCamera()
        // No camera is added, so the torch cannot come on, yet the activity must stay open.
        val withoutCamera = launchMain()
        assertFalse(withoutCamera.isFinishing)
        assertFalse(withoutCamera.flashManager.torchOn)

        // Clearing the preferences drops acceptance, so the next launch shows the privacy dialog
        // again.
        prefs().edit().clear().commit()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        // The same dialog object must hide while the activity is stopped and show again after
        // restart and resume.
        controller.pause().stop()
        assertFalse(dialog.isShowing)
        controller.restart().resume()
        assertTrue(dialog.isShowing)
    }
}
