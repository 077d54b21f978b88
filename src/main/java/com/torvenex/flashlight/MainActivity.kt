/*
 * Runs the main screen. It connects the flash and screen-light buttons to FlashlightClickListener
 * instances, obtains one process-wide TorchController, and registers a FlashButtonUpdater on it.
 * Starting the torch is gated twice. First, a privacy flag must be set in the package-named
 * preferences; while it is unset, the privacy dialog is shown again on each onStart and dismissed
 * on each onStop. Second, the camera permission must be held. When it is missing, a rationale
 * dialog requests it with code 1001, and onRequestPermissionsResult checks the permission again
 * before turning the torch on.
 */
package com.torvenex.flashlight

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.text.Html
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import flashlight.ContinueButtonToggle
import flashlight.FlashButtonUpdater
import flashlight.TorchController
import flashlight.TorchListener

import unnamed.ExitRestartClickListener
import unnamed.FlashlightClickListener

class MainActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException. It is
     * public, so other code can reach the shared controller through the activity.
     */
    lateinit var flashManager: TorchController
    /**
     * Stays null unless showDialogForPrivacyPolicy builds it. onStart and onStop use safe calls,
     * so they do nothing once the privacy flag is set.
     */
    private var privacyDialog: AlertDialog? = null
    private var flashCallbacks: TorchListener? = null
    private lateinit var sharedPref: SharedPreferences

    /**
     * Both hasCameraPermission and the permission request use this array, so any entry added here
     * must be granted before the torch turns on.
     */
    val cameraPermissions: Array<String> = arrayOf(
            Manifest.permission.CAMERA
    )

    companion object {
        // Flag given to the flash button's listener; the screen-light button passes 1.
        const val DEFAULT_FLAG = 0

    }

    private val logTag = MainActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val flashButton = findViewById<ImageButton>(R.id.flash_button)
        flashButton.setOnClickListener(FlashlightClickListener(DEFAULT_FLAG, this))

        val screenLightButton = findViewById<Button>(R.id.screen_light_button)
        screenLightButton.setOnClickListener(FlashlightClickListener(1, this))


        // Single shared torch controller, created on first use
        flashManager = synchronized(TorchController) {
            // Locking on the companion makes the null check and the assignment one step, so two
            // callers cannot each build a controller. The activity passed in is whichever one got
            // there first; later activities reuse that instance.
            TorchController.instance ?: TorchController(this).also { TorchController.instance = it }
        }
        flashCallbacks = FlashButtonUpdater(this)
        // Membership uses equals, so this check only blocks adding an object equal to one already
        // in the listener list.
        val isInListenerList = flashManager.listeners.contains(flashCallbacks)
        if (!isInListenerList) {
            flashCallbacks?.let { flashManager.listeners.add(it) }
        }

        sharedPref = getSharedPreferences(packageName, MODE_PRIVATE)
        // The preference key is the string "4". The default of false sends a first launch to the
        // privacy dialog.
        val isPrivacyAccepted = sharedPref.getBoolean(4.toString(), false)
        if (!isPrivacyAccepted) {
            showDialogForPrivacyPolicy()
        } else if (hasCameraPermission(cameraPermissions)) {
            // Reached only when the flag is set and every entry in cameraPermissions is granted.
            flashManager.turnOnSafely()
        } else {
            showPermissionRationale()

        }


    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the privacy item has its own action; the super call still runs for every item.
        if (item.itemId == R.id.nav_main_privacy) {
            val intent = Intent(this, PrivacyPolicyActivity::class.java)
            startActivity(intent)
        }
        return super.onOptionsItemSelected(item)

    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray,
    ) {
        when (requestCode) {

            // Must match the request code in showPermissionRationale; other codes fall through to
            // super. The permission is checked again instead of reading grantResults, so a
            // cancelled request with an empty result array goes to the toast.
            1001 -> {
                if (hasCameraPermission(cameraPermissions)) flashManager.turnOnSafely()
                else Toast.makeText(this,
                        "Camera Permissions Was not grated.",
                        Toast.LENGTH_SHORT)
                        .show()
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    override fun onStart() {
        super.onStart()
        // Shows the dialog again after the activity returns to the foreground; nothing happens if
        // the dialog was never built.
        if (!sharedPref.getBoolean(4.toString(), false)) privacyDialog?.show()
    }

    override fun onStop() {
        super.onStop()
        // Dismissing here keeps the dialog from outliving the activity window. onStart shows it
        // again if acceptance is still missing.
        privacyDialog?.dismiss()

    }

    /**
     * Returns false at the first permission not granted to this process's pid and uid. An empty
     * array returns true.
     */
    fun hasCameraPermission(permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (checkPermission(permission,
                            Process.myPid(),
                            Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Only the positive button starts the system request; cancel closes the dialog, and the torch
     * stays off with no message.
     */
    fun showPermissionRationale() {
        AlertDialog.Builder(this)
                .setTitle("Camera Permission")
                .setMessage("Need Camera permission to access flash light," +
                        " Allow permissions on the next dialog")
                .setPositiveButton("OK") { _, _ ->
                    // Before API 23 ActivityCompat delivers the result through a posted callback
                    ActivityCompat.requestPermissions(this, cameraPermissions, 1001)
                }
                .setNegativeButton("cancel", null)
                .show()
    }

    /**
     * The inflate call passes a null root because the dialog supplies the parent; the annotation
     * silences the lint warning about that.
     */
    @SuppressLint("InflateParams")
    private fun showDialogForPrivacyPolicy() {
        Log.d(logTag, "showDialogForPrivacyPolicy() called")
        try {
            val inflater = layoutInflater
            val view: View =
                    inflater.inflate(R.layout.dilaog_privacy, null)
            // Throws ClassCastException if the layout root is not a LinearLayout; the catch below
            // absorbs it.
            val privacyLayout: LinearLayout = view as LinearLayout

            //  ID of All Views of Privacy Policy
            val privacyTextView =
                    privacyLayout.findViewById<View>(R.id.privacy_policy_text_view) as TextView
            // On API 24 and later the overload with a mode is used; older versions use the
            // one-argument form.
            privacyTextView.text =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
                            getString(R.string.privacy_desc),
                            Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(getString(R.string.privacy_desc))

            //  This Button is to quit the Application , If user dont' want to Agree the Privacy Policy
            val privacyQuitButton =
                    privacyLayout.findViewById<View>(R.id.quit_button) as Button

            //  This button will proceed
            val privacyMoveNextButton =
                    privacyLayout.findViewById<View>(R.id.ok_button) as Button
            // Because the dialog is not cancelable, back presses and outside taps leave it open;
            // only the two buttons can act on it.
            privacyDialog = AlertDialog.Builder(this)
                    .setTitle("Privacy Policy")
                    .setCancelable(false)
                    .setView(privacyLayout)
                    .create()
            privacyQuitButton.setOnClickListener(ExitRestartClickListener(0, this))
            privacyMoveNextButton.setOnClickListener(ExitRestartClickListener(1, this))
            val checkBox = privacyLayout.findViewById<View>(R.id.check_box) as CheckBox
            // ContinueButtonToggle gets the OK button and receives every change of the checkbox.
            val continueButtonToggle = ContinueButtonToggle(privacyMoveNextButton)
            checkBox.setOnCheckedChangeListener(continueButtonToggle)
            privacyDialog?.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


}
