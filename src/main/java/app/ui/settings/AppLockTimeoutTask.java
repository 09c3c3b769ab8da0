package app.ui.settings;

import com.ellatia.scanner.activity.settings.AppLockActivity;

import java.util.TimerTask;

/**
 * Timeout task that stops the lock timer and closes the lock screen.
 */
public class AppLockTimeoutTask extends TimerTask {
    public final AppLockActivity activity;

    public AppLockTimeoutTask(AppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The activity's timer is cancelled before finishing so the task does not run again
        // against a closed screen.
        activity.timer.cancel();
        activity.finish();
    }
}
