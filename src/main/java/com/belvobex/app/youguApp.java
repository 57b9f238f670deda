/*
 * Application that records itself in a static field at startup and keeps the signed-in user in
 * memory only, so the user is gone once the process ends.
 */
package com.belvobex.app;

import android.app.Application;

import com.belvobex.model.InfoModel;

/** The application: holds the signed-in user in memory. */
public class youguApp extends Application {
    private static youguApp instance;
    private InfoModel userInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs, getInstance returns null.
        instance = this;
    }

    public static youguApp getInstance() { return instance; }

    public InfoModel getUserInfo() { return userInfo; }

    public void setUserInfo(InfoModel userInfo) { this.userInfo = userInfo; }
}
