/*
 * One read-only flag, settingRealName, false until filled.
 */
package com.belvobex.model;

public class SettingRemindModel {
    private boolean settingRealName;

    public boolean isSettingRealName() { return settingRealName; }
}
