/*
 * Shows messages either as a system Toast or as a small text popup placed over a view. showAtView
 * builds and measures the label first, then works out screen coordinates from the view's position
 * and size. It then shows a popup that is not focusable and schedules its dismissal on the view
 * after 2.5 seconds.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short messages: a plain toast, or a tip shown on a view (for example on the input field a
 * server error is about).
 */
public class ToastUtils {
    public static final int TOP = 1;
    public static final int BOTTOM = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /**
     * Shows text for a few seconds in a tip laid over view, against one of its edges.
     *
     * @param position    TOP, BOTTOM, LEFT or RIGHT: the edge of the view the tip lies against,
     *                    centred along it; any other value centres the tip on the view
     * @param offset      pixels the tip moves outward past that edge (a negative value moves it
     *                    inward); for the centre, pixels to the right
     * @param crossOffset pixels the tip moves along the edge (right for TOP/BOTTOM, down for
     *                    LEFT/RIGHT and the centre)
     */
    public static void showAtView(View view, String text, int position, int offset, int crossOffset) {
        TextView tip = new TextView(view.getContext());
        // Six density-independent pixels, so 12 px at density 2.
        int padding = (int) (view.getResources().getDisplayMetrics().density * 6);
        tip.setPadding(padding, padding, padding, padding);
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(0xCC333333);
        tip.setText(text);
        // Measured without limits before showing, so the tip's natural width and height are known
        // for the position arithmetic.
        tip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int tipWidth = tip.getMeasuredWidth();
        int tipHeight = tip.getMeasuredHeight();

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Starts from the centred position: a view at (100, 200) sized 300×80 with a 120×40 tip
        // gives x = 100 + 90 = 190 and y = 200 + 20 = 220.
        int x = location[0] + (view.getWidth() - tipWidth) / 2;
        int y = location[1] + (view.getHeight() - tipHeight) / 2;
        switch (position) {
            case TOP:
                x += crossOffset;
                // Puts the tip's top at the view's top, moved up by offset; in the example, offset
                // 10 gives y = 190.
                y = location[1] - offset;
                break;
            case BOTTOM:
                x += crossOffset;
                // Lines the tip's bottom up with the view's bottom: 200 + 80 − 40 + offset, so 240
                // for offset 0.
                y = location[1] + view.getHeight() - tipHeight + offset;
                break;
            case LEFT:
                x = location[0] - offset;
                y += crossOffset;
                break;
            case RIGHT:
                // Lines the tip's right edge up with the view's right edge: 100 + 300 − 120 = 280,
                // plus offset.
                x = location[0] + view.getWidth() - tipWidth + offset;
                y += crossOffset;
                break;
            default:
                x += offset;
                y += crossOffset;
                break;
        }

        PopupWindow popup = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        // x and y are screen coordinates from getLocationOnScreen; view only supplies the window
        // to attach to.
        popup.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        // The dismissal is posted through view 2500 ms later; a touch outside can close the tip
        // sooner.
        view.postDelayed(popup::dismiss, 2500);
    }
}
