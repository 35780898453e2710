/*
 * Looks up the status bar height in pixels from the platform's own dimension resource.
 */
package unnamed;

import android.content.Context;

/**
 * The screens draw below a transparent status bar and pad themselves by its height.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, and the method then returns 0
        // instead of asking for an invalid id.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
