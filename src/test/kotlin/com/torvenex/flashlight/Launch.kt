/*
 * Shared test helpers that prepare the state MainActivity reads at launch: stored acceptance, the
 * camera grant, a Robolectric camera with id "0" and an emptied torch singleton. They also read
 * back the torch mode of that camera and the resource behind a button's icon.
 */
package com.torvenex.flashlight

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.hardware.camera2.CameraManager
import android.widget.ImageButton
import flashlight.TorchController
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

fun app(): Application = RuntimeEnvironment.getApplication()

/** Starts MainActivity as the launcher does, through the manifest's launcher entry. */
fun launchMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java,
        app().packageManager.getLaunchIntentForPackage(app().packageName)).setup().get()

/** The torch singleton outlives an activity: each test starts without one. */
fun forgetTorch() {
    // Without this reset, the controller built by an earlier test would carry its state into the
    // next one.
    TorchController.instance = null
}

/** The preferences, named after the package, where MainActivity keeps the acceptance. */
fun prefs(): SharedPreferences = app().getSharedPreferences(app().packageName, Context.MODE_PRIVATE)

fun acceptPrivacy() {
    // commit writes synchronously, so an activity built right afterwards already reads true.
    prefs().edit().putBoolean("4", true).commit()
}

fun grantCamera() = shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA)

/** Robolectric's camera stand-in with one camera, "0", its torch off. */
fun addCamera(): CameraManager = app().getSystemService(CameraManager::class.java).also {
    shadowOf(it).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
    // Records an explicit off mode, so isTorchOn starts out false before any activity acts.
    it.setTorchMode("0", false)
}

fun isTorchOn(cameraManager: CameraManager) = shadowOf(cameraManager).getTorchMode("0")

/**
 * Gives the resource id the button's current drawable was created from, for comparing against
 * R.drawable icons.
 */
fun iconOf(button: ImageButton) = shadowOf(button.drawable).createdFromResId
