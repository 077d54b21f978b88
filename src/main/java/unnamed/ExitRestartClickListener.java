/*
 * Handles a click either by closing every activity in the app's task affinity (mode 0) or by
 * restarting the hosting activity (mode 1), chosen by the mode fixed at construction.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.torvenex.flashlight.MainActivity;

public final class ExitRestartClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ExitRestartClickListener(int mode, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                activity.finishAffinity();
                break;
            case 1:
                // Stores true under key "4" in the package-named private preferences; commit
                // writes synchronously, so the flag is saved before the relaunch.
                activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(String.valueOf(4), true).commit();
                activity.startActivity(activity.getIntent());
                activity.finish();
                break;
            default:
                throw null;
        }
    }
}
