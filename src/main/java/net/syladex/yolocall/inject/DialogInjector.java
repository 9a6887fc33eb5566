/*
 * Makes the dialog window's background transparent. Call it once the fragment's dialog exists:
 * with no dialog, or a dialog without a window, it returns with no change.
 */
package net.syladex.yolocall.inject;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/**
 * Sets up the window of a dialog fragment whose layout draws its own card: no frame behind it.
 */
public class DialogInjector {

    public static void inject(DialogFragment fragment) {
        if (fragment.getDialog() == null) {
            return;
        }
        Window window = fragment.getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
