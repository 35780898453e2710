/*
 * Closes the contact form's success dialog and its activity together on the main thread, 1500 ms
 * after start is called.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dorteno.hsp.manyu.customview.dialog.CommonDialog;

/**
 * After the contact form is sent, leaves the success dialog up for a moment, then closes it and
 * the screen.
 */
public class ContactSuccessTask {
    public static final long DELAY_MILLIS = 1500;

    public Activity activity;
    public CommonDialog dialog;

    public ContactSuccessTask(Activity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Each call posts its own delayed task, which keeps the activity and dialog until it runs.
     * dismissAllowingStateLoss lets the dismissal go through even if the activity's state was
     * saved during the wait.
     */
    public void start() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            dialog.dismissAllowingStateLoss();
            activity.finish();
        }, DELAY_MILLIS);
    }
}
