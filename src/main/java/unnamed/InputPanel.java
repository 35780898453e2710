/*
 * Wraps a view built by the subclass in a PopupWindow that is created once, reused, and pinned to
 * the bottom of a window. The view is built in the constructor and kept in panelView. showIn
 * creates the popup on first use and shows it only when it is not already visible. consumeText
 * reads and clears the subclass's input whether or not the popup is showing.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

/**
 * A text input panel that slides over a screen's bottom edge with the keyboard. Subclasses build
 * the panel's view and hand out (and clear) the typed text.
 */
public abstract class InputPanel {
    public View panelView;
    public PopupWindow popupWindow;

    /**
     * createView runs inside this base constructor, before the subclass's own field initializers,
     * so it must not depend on them.
     */
    public InputPanel() {
        // Built at once, so consumeText works before the panel is first shown.
        panelView = createView();
    }

    /**
     * Returns the typed text and clears the input.
     */
    public abstract String consumeText();

    @NonNull
    public abstract View createView();

    /**
     * Shows the panel at the bottom of root's window, above the keyboard; a touch outside or Back
     * closes it.
     */
    public void showIn(View root) {
        if (popupWindow == null) {
            // The last argument makes the popup focusable, so it takes key events and a touch
            // outside dismisses it.
            popupWindow = new PopupWindow(panelView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popupWindow.setOutsideTouchable(true);
            // Lets the keyboard work with the popup while it is shown, and STATE_ALWAYS_VISIBLE
            // raises the keyboard each time the popup appears.
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        // A second showIn while the popup is visible does nothing, instead of showing the same
        // popup twice.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        }
    }
}
