/*
 * Turns each broadcast's message into a stored row and posts the stored NoticeInfo, row id
 * included, on the default EventBus, so a subscriber can later delete that exact row.
 */
package com.belvobex.app.greendao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

/** The push entry point (action com.belvobex.action.NOTICE, extra "message"): stores the notice and announces it. */
public class NoticeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        // A broadcast without the "message" extra is ignored.
        if (message != null) EventBus.getDefault().post(NoticeStore.save(message));
    }
}
