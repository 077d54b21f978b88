/*
 * Lights the torch with the legacy Camera API, opening a camera if none is held. It leaves the
 * camera open with the preview running until TorchOffTask releases it.
 */
package flashlight

import android.hardware.Camera

class TorchOnTask(private val torch: TorchController) : Runnable {
    override fun run() {
        try {
            torch.apply {
                if (camera == null) {
                    camera = Camera.open()
                }
                camera?.parameters!!.apply {
                    flashMode = Camera.Parameters.FLASH_MODE_TORCH
                    camera?.parameters = this
                    camera?.startPreview()
                    torchOn = true
                    notifyTorchOn()
                }
            }
        } catch (e: Exception) {
            // On failure the camera is released and torchOn stays unchanged, with no listener
            // call.
            e.printStackTrace()
            torch.run {
                camera?.release()
                camera = null
            }
        }
    }
}
