package com.torvenex.flashlight

import android.app.Application
import flashlight.TorchController
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

fun app(): Application = RuntimeEnvironment.getApplication()

/** Starts MainActivity as the launcher does, through the manifest's launcher entry. */
fun launchMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java,
        app().packageManager.getLaunchIntentForPackage(app().packageName)).setup().get()

/** The torch singleton outlives an activity: each test starts without one. */
fun forgetTorch() {
    TorchController.instance = null
}
