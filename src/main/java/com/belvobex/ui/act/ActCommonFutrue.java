/*
 * Gives the futures pages their own host activity class while reusing ActCommon's
 * title-and-fragment setup. createIntent only swaps the target class, so the intent starts this
 * activity instead of ActCommon.
 */
package com.belvobex.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belvobex.ui.base.ActCommon;

/** The host of the futures pages. */
public class ActCommonFutrue extends ActCommon {
    public static Intent createIntent(Context context, Class<? extends Fragment> fragment, String title, Bundle data) {
        return createIntent(context, ActCommonFutrue.class, fragment, title, data);
    }
}
