/*
 * Runs the passcode lock screen, with a one-minute timeout. A correct passcode marks the screen
 * unlocked and finishes with RESULT_OK. A wrong one clears the field, shows a toast and keeps the
 * screen open. The overridden finish() decides whether closing ends only this screen or every
 * screen in the task.
 */
package com.ellatia.scanner.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ellatia.scanner.R;
import com.ellatia.scanner.ScanApp;

import app.ui.settings.AppLockTimeoutTask;
import shared.base.util.helper.ToastHelper;

import java.util.Timer;

/** The passcode screen: RESULT_OK once the stored passcode is entered; it closes by itself after a minute. **/
public class AppLockActivity extends AppCompatActivity {

    /**
     * Runs the timeout on a daemon thread, so the timer alone does not keep the process alive.
     */
    public Timer timer;
    /**
     * Must be set before finish() is called, so that finish() takes the plain path instead of
     * finishAffinity.
     */
    public boolean unlocked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);

        EditText passcodeText = findViewById(R.id.editText_passcode);
        findViewById(R.id.btn_unlock).setOnClickListener(v -> {
            if (((ScanApp) getApplication()).settings.checkPasscode(passcodeText.getText().toString())) {
                unlocked = true;
                setResult(RESULT_OK);
                finish();
            } else {
                // Clears the wrong entry so the next try starts empty.
                passcodeText.setText("");
                ToastHelper.makeToast(this, R.string.app_lock_wrong_passcode, Toast.LENGTH_SHORT).show();
            }
        });

        // The timeout task is scheduled once, 60000 ms (one minute) after creation.
        timer = new Timer(true);
        timer.schedule(new AppLockTimeoutTask(this), 60000);
    }

    /** Started on return from the background ("EXTRA_INITIAL_INTENTS" 1), leaving it locked closes the app's screens. **/
    @Override
    public void finish() {
        if (!unlocked && getIntent().getIntExtra(Intent.EXTRA_INITIAL_INTENTS, 0) == 1)
            finishAffinity();
        else
            super.finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling drops the pending timeout task so it does not run after the screen is gone.
        timer.cancel();
        super.onDestroy();
    }
}
