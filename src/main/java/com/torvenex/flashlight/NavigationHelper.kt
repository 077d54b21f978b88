/*
 * Closes the given activity with finish, returning to whatever screen lies beneath it.
 */
package com.torvenex.flashlight

import android.app.Activity

object NavigationHelper {
    /**
     * The action bar's up arrow: leaves the given screen for the main screen below it.
     */
    fun navigateUp(activity: Activity) {
        activity.finish()
    }
}
