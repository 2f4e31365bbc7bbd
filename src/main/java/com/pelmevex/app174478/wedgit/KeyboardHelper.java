/*
 * The constructor registers a global layout listener on the activity's decor view. After each
 * layout pass the listener compares the visible frame with the root height and calls the callback
 * only when the state changes, or when the height changes while the keyboard is up. release must
 * be called when the activity is done: it unregisters the listener and drops both the view and the
 * callback.
 */
package com.pelmevex.app174478.wedgit;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard: when the visible area shrinks by more than
 * a fifth of the screen the keyboard counts as shown (with that height), when it grows back as
 * closed. release() stops watching.
 */
public class KeyboardHelper {

    private View rootView;
    private OnKeyboardListener onKeyboardListener;
    /**
     * Last reported state and height, kept so that repeated layout passes with no change fire
     * nothing.
     */
    private boolean keyboardShown = false;
    private int lastKeyboardHeight = 0;
    /**
     * Reused on every layout pass rather than allocated each time.
     */
    private Rect rect = new Rect();

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Set to null by release; a pass already queued then does nothing.
            if (rootView == null) {
                return;
            }
            rootView.getWindowVisibleDisplayFrame(rect);
            int screenHeight = rootView.getRootView().getHeight();
            int keyboardHeight = screenHeight - rect.bottom;
            // Example: a root of 2000 px and a visible bottom at 1200 px give 800 > 400, so the
            // keyboard is shown; a bottom at 1900 px gives 100, so it counts as closed.
            boolean shown = keyboardHeight > screenHeight / 5;
            // Fires again with the new height when the shown keyboard changes size.
            if (shown && (!keyboardShown || keyboardHeight != lastKeyboardHeight)) {
                keyboardShown = true;
                lastKeyboardHeight = keyboardHeight;
                if (onKeyboardListener != null) {
                    onKeyboardListener.onKeyboardShown(keyboardHeight);
                }
            } else if (!shown && keyboardShown) {
                keyboardShown = false;
                lastKeyboardHeight = 0;
                if (onKeyboardListener != null) {
                    onKeyboardListener.onKeyboardClosed();
                }
            }
        }
    };

    public KeyboardHelper(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public interface OnKeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardClosed();
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.onKeyboardListener = listener;
    }

    public void release() {
        if (rootView != null) {
            // Removal needs the same listener instance that was added, which is why it is held in
            // a final field.
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            rootView = null;
        }
        onKeyboardListener = null;
    }
}
