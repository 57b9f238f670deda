/*
 * Notice dialog with a fixed title and close and view buttons, each of which dismisses and then
 * calls the listener; the message is set afterwards.
 */
package com.belvobex.view.dialog;

import android.content.Context;

import com.belvobex.app.R;

public class NoticeDialog extends BaseDialog {
    public interface OnActionListener {
        void onClose();

        void onView();
    }

    /**
     * l must not be null, because both button handlers call it directly.
     */
    public NoticeDialog(Context context, OnActionListener l) {
        super(context);
        text(R.id.dlg_title, context.getString(R.string.notice_title));
        button(R.id.dlg_btn1, context.getString(R.string.notice_close), v -> l.onClose());
        button(R.id.dlg_btn2, context.getString(R.string.notice_view), v -> l.onView());
    }

    /**
     * Returns this unchanged; nothing is built here.
     */
    public NoticeDialog create() {
        return this;
    }

    public void setMessage(String message) {
        text(R.id.dlg_msg, message);
    }
}
