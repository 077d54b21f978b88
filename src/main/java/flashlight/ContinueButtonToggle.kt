/*
 * Keeps the wrapped button enabled exactly while the observed checkable view is checked.
 */
package flashlight

import android.widget.Button
import android.widget.CompoundButton

class ContinueButtonToggle(private val button: Button) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        button.isEnabled = isChecked
    }

}
