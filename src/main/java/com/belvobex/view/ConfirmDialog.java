/*
 * Chainable wrapper over BaseDialog's shared layout: its setters fill the title, the message and
 * two buttons and return this. builder prepares the low-balance message with a single OK button.
 */
package com.belvobex.view;

import android.content.Context;
import android.view.View;

import com.belvobex.app.R;
import com.belvobex.view.dialog.BaseDialog;

public class ConfirmDialog extends BaseDialog {
    public ConfirmDialog(Context context) {
        super(context);
    }

    /** The "balance not enough" dialog with one OK button. */
    public ConfirmDialog builder() {
        setMessage(context.getString(R.string.confirm_balance_short));
        // A null listener leaves OK doing nothing but dismissing.
        return setPositiveListener(null);
    }

    public ConfirmDialog setPositiveListener(View.OnClickListener l) {
        return setPositive(context.getString(R.string.dialog_ok), l);
    }

    public ConfirmDialog applyLayout() {
        return this;
    }

    public ConfirmDialog setTitle(String s) {
        text(R.id.dlg_title, s);
        return this;
    }

    public ConfirmDialog setMessage(String s) {
        text(R.id.dlg_msg, s);
        return this;
    }

    /**
     * Negative is dlg_btn1 and positive is dlg_btn2; a null text hides the button.
     */
    public ConfirmDialog setNegative(String s, View.OnClickListener l) {
        button(R.id.dlg_btn1, s, l);
        return this;
    }

    public ConfirmDialog setPositive(String s, View.OnClickListener l) {
        button(R.id.dlg_btn2, s, l);
        return this;
    }
}
