/*
 * Shares one torch object that switches the flash and tells registered listeners, in insertion
 * order, after each successful change. From API 23 it uses CameraManager torch mode on the first
 * camera id. Older devices run TorchOnTask on the main thread, with the legacy Camera kept in the
 * camera field.
 */
package flashlight

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Camera
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Handler
import android.util.Log

@SuppressLint("StaticFieldLeak")
class TorchController(val context: Context) {
    companion object {
        @SuppressLint("StaticFieldLeak")
        var instance: TorchController? = null

        /**
         * Creates the instance on the first call only; later calls return it and ignore their
         * context, so the first context passed is the one kept.
         */
        fun getTorch(context: Context): TorchController {
            if (instance == null) {
                instance = TorchController(context)
            }
            return instance!!
        }
    }

    var torchOn = false
    var camera: Camera? = null
    var listeners = ArrayList<TorchListener>()

    fun turnOff(context: Context?) {
        val camManager = context?.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            val cameraId: String
            // Always uses the first listed camera id. Only CameraAccessException is caught, and on
            // that failure torchOn and the listeners stay unchanged.
            cameraId = camManager.cameraIdList[0]
            camManager.setTorchMode(cameraId, false)
            torchOn = false
            notifyTorchOff()
        } catch (e: CameraAccessException) {
            Log.d("flashOff", "error" + e.message)
        }
    }

    fun turnOn(context: Context?) {
        val camManager = context?.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            val cameraId: String
            cameraId = camManager.cameraIdList[0]
            camManager.setTorchMode(cameraId, true)
            torchOn = true
            notifyTorchOn()
        } catch (e: CameraAccessException) {
            Log.d("flashOn", "error" + e.message)
        }
    }

    fun notifyTorchOff() {
        for (listener in listeners) {
            listener.onTorchOff()
        }
    }

    fun notifyTorchOn() {
        for (listener in listeners) {
            listener.onTorchOn()
        }
    }

    fun addListener(listener: TorchListener) {
        listeners.add(listener)
    }

    fun turnOnSafely() {
        try {
            // setTorchMode exists only from API 23, so older versions post the legacy Camera path
            // to the main looper. Every exception here is swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                turnOn(context)
            } else {
                val looper = context.mainLooper
                val handler = Handler(looper)
                handler.post(TorchOnTask(this))
            }
        } catch (e: Exception) {
        }
    }
}
