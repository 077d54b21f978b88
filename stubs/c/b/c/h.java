/*
 * Stand-in for the AndroidX activity base class that the activities import under its shrunk name
 * c.b.c.h, which no registry serves: a platform Activity with the two members that the app calls.
 */
package c.b.c;

import android.app.ActionBar;
import android.app.Activity;

public class h extends Activity {
    private u actionBar;

    /** The window's action bar, or null when the theme gives none. */
    public u p() {
        if (actionBar == null) {
            ActionBar bar = getActionBar();
            if (bar != null) actionBar = new u(bar);
        }
        return actionBar;
    }

    /** Checks a permission request code before it is used: only its lower 16 bits may be set. */
    public void n(int requestCode) {
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("request code " + requestCode + " does not fit in 16 bits");
        }
    }
}
