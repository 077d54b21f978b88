/*
 * Turns the legacy-Camera torch off, opening a camera first if none is held. It then stops the
 * preview and releases the camera, so the next TorchOnTask opens it afresh.
 */
package flashlight

import android.hardware.Camera

class TorchOffTask(private val torch: TorchController) : Runnable {
    override fun run() {
        try {
            torch.apply {
                if (camera == null) {
                    camera = Camera.open()
                }
                camera?.parameters!!.apply {
                    flashMode = Camera.Parameters.FLASH_MODE_OFF
                    camera?.parameters = this
                    camera?.stopPreview()
                    camera?.setPreviewCallback(null)
                    camera?.release()
                    camera = null
                    torchOn = false
                    notifyTorchOff()
                }
            }
        } catch (e: Exception) {
            // On failure the camera is released and cleared, but torchOn and the listeners are
            // left untouched.
            e.printStackTrace()
            torch.run {
                camera?.release()
                camera = null
            }
        }
    }
}
