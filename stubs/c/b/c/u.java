/*
 * Stand-in for the AndroidX action bar that the activities import under its shrunk name c.b.c.u,
 * which no registry serves: it wraps the platform action bar, with the members that the app calls.
 */
package c.b.c;

import android.app.ActionBar;

public class u {
    public final ActionBar e;
    /** Set while the app itself hides the bar. */
    public boolean q;

    public u(ActionBar bar) {
        e = bar;
    }

    /** Applies the visibility that q asks for: hidden while it is set, shown otherwise. */
    public void g(boolean fromSystem) {
        if (q) e.hide();
        else e.show();
    }

    public void c(boolean showHomeAsUp) {
        e.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
