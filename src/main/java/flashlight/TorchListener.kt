/*
 * Two argument-free callbacks, one for each change of torch state.
 */
package flashlight

/**
 * Told by TorchController each time the torch turns on or off.
 */
interface TorchListener {
    fun onTorchOn()

    fun onTorchOff()
}
