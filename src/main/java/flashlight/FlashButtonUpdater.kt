/*
 * Switches the flash button's icon to match the torch state changes it receives as a listener.
 */
package flashlight

import android.widget.ImageButton
import com.torvenex.flashlight.MainActivity
import com.torvenex.flashlight.R

/**
 * Updates flash button based on flash state
 */
class FlashButtonUpdater(private val activity: MainActivity) : TorchListener {
    override fun onTorchOff() {
        // Looks the button up on every call rather than caching it.
        activity.findViewById<ImageButton>(R.id.flash_button)
            .setImageResource(R.drawable.ic_baseline_flash_off)
    }

    override fun onTorchOn() {
        activity.findViewById<ImageButton>(R.id.flash_button)
            .setImageResource(R.drawable.ic_baseline_flash_on)

    }

}
