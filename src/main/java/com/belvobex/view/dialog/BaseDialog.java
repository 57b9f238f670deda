/*
 * Wraps an untitled Dialog built on the dialog_common layout. Subclasses fill views by id through
 * text and button, and callers use show, dismiss and isShowing.
 */
package com.belvobex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belvobex.app.R;

/** Title, message and up to three buttons (dialog_common); each button dismisses, then runs its listener. */
public class BaseDialog {
    protected final Context context;
    protected final Dialog dialog;

    public BaseDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        // This must come before setContentView, as Android requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common);
    }

    protected void text(int id, String s) {
        TextView v = dialog.findViewById(id);
        v.setText(s);
        // A null text hides the view, so only the parts that were set appear.
        v.setVisibility(s == null ? View.GONE : View.VISIBLE);
    }

    protected void button(int id, String s, View.OnClickListener l) {
        text(id, s);
        // The listener runs after dismiss, so it finds the dialog already closed; a null listener
        // only dismisses.
        dialog.findViewById(id).setOnClickListener(v -> {
            dialog.dismiss();
            if (l != null) l.onClick(v);
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
