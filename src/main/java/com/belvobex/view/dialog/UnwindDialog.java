/*
 * Close-all dialog: the first button closes buy-up positions, the second closes buy-down
 * positions, and the third only cancels; each one dismisses first.
 */
package com.belvobex.view.dialog;

import android.content.Context;

import com.belvobex.app.R;

public class UnwindDialog extends BaseDialog {
    public interface UnwindDialogListener {
        void unwindUpOrders();

        void unwindDownOrders();
    }

    /**
     * May stay null, in which case the first two buttons only dismiss.
     */
    private UnwindDialogListener listener;

    public UnwindDialog(Context context) {
        super(context);
        text(R.id.dlg_title, context.getString(R.string.unwind_title));
        button(R.id.dlg_btn1, context.getString(R.string.unwind_up), v -> { if (listener != null) listener.unwindUpOrders(); });
        button(R.id.dlg_btn2, context.getString(R.string.unwind_down), v -> { if (listener != null) listener.unwindDownOrders(); });
        // A null listener makes this a plain dismiss button.
        button(R.id.dlg_btn3, context.getString(R.string.dialog_cancel), null);
    }

    public void setListener(UnwindDialogListener listener) {
        this.listener = listener;
    }
}
