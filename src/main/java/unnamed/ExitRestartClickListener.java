package unnamed;

import android.view.View;

import com.torvenex.flashlight.MainActivity;

/**
 * Mode 0 closes every activity in the task; mode 1 restarts the main activity.
 */
public final class ExitRestartClickListener implements View.OnClickListener {
    public final Object activity;

    public ExitRestartClickListener(int i, Object o) {
        mode = i;
        activity = o;
    }

    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                ((MainActivity) activity).finishAffinity();
                break;
            // commit writes the flag synchronously, so it is stored before the activity restarts.
            case 1:
                ((MainActivity) activity).getSharedPreferences(((MainActivity) activity).getPackageName(), 0).edit().putBoolean(String.valueOf(4), true).commit();
                ((MainActivity) activity).startActivity(((MainActivity) activity).getIntent());
                ((MainActivity) activity).finish();
                break;
            default:
                throw null;
        }
    }
}
