/*
 * Handles a click in one of two modes fixed at construction: mode 0 toggles the camera torch
 * through the activity's TorchController, and mode 1 opens ScreenLightActivity; any other mode
 * throws a NullPointerException.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.torvenex.flashlight.MainActivity;
import com.torvenex.flashlight.ScreenLightActivity;

import flashlight.TorchController;
import flashlight.TorchOffTask;

import java.util.Objects;

public final class FlashlightClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public FlashlightClickListener(int mode, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // Without camera permission the torch is not touched and the permission rationale
                // is shown instead.
                if (activity.hasCameraPermission(activity.getCameraPermissions())) {
                    if (activity.getFlashManager().getTorchOn()) {
                        TorchController torch = activity.getFlashManager();
                        // Exceptions from either switch-off path are caught and dropped, so a
                        // failure leaves the click handled silently.
                        try {
                            // From API 23 the torch is switched off directly; on older versions a
                            // TorchOffTask is posted to the main looper of the controller's
                            // context.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                torch.turnOff(torch.getContext());
                            } else {
                                new Handler(torch.getContext().getMainLooper()).post(new TorchOffTask(torch));
                            }
                        } catch (Exception e) {
                            // failures while turning the torch off are ignored
                        }
                    } else {
                        activity.getFlashManager().turnOnSafely();
                    }
                } else {
                    activity.showPermissionRationale();
                }
                break;
            case 1:
                Objects.requireNonNull(activity);
                activity.startActivity(new Intent(activity, ScreenLightActivity.class));
                break;
            default:
                throw null;
        }
    }
}
