/*
 * Keeps at most one spinner dialog per context in a static map: show builds or reuses it, and
 * dismiss removes and closes it.
 */
package com.belvobex.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

import java.util.WeakHashMap;

/** One spinner dialog per context. */
public class LoadingDialog {
    private static final WeakHashMap<Context, Dialog> DIALOGS = new WeakHashMap<>();

    public static void show(Context context) {
        // Nothing is created for a null context or for an activity that is already finishing.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) return;
        Dialog d = DIALOGS.get(context);
        if (d == null) {
            d = new Dialog(context);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(new ProgressBar(context));
            // Touching outside does not cancel it.
            d.setCanceledOnTouchOutside(false);
            DIALOGS.put(context, d);
        }
        // Repeated show calls while the dialog is visible do nothing more.
        if (!d.isShowing()) d.show();
    }

    public static void dismiss(Context context) {
        // Removing the entry means the next show builds a fresh dialog; dismiss without an earlier
        // show does nothing.
        Dialog d = context == null ? null : DIALOGS.remove(context);
        if (d != null && d.isShowing()) d.dismiss();
    }
}
