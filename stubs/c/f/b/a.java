/*
 * Stand-in for the AndroidX runnable, shrunk name c.f.b.a, which no registry serves: before API 23
 * permissions are granted at install, so it checks each one and hands the results to the activity.
 */
package c.f.b;

import android.app.Activity;
import android.os.Process;

public final class a implements Runnable {
    private final String[] permissions;
    private final Activity activity;
    private final int requestCode;

    public a(String[] permissions, Activity activity, int requestCode) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = activity.checkPermission(permissions[i], Process.myPid(), Process.myUid());
        }
        activity.onRequestPermissionsResult(requestCode, permissions, results);
    }
}
