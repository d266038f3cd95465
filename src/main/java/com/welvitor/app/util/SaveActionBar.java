/*
 * Holds one ActionBar in a static field, so any class can fetch what setActionBar stored; the
 * field is null until then.
 */
package com.welvitor.app.util;

import com.actionbarsherlock.app.ActionBar;

/**
 * 保存系统的actionBar对象， 只需要保存一份即可；
 *
 */
public class SaveActionBar {
    //系统的actionBar对象；
    public static ActionBar actionBar;

    public static void setActionBar(ActionBar actionBar) {
        SaveActionBar.actionBar = actionBar;
    }

    public static ActionBar getActionBar() {
        return actionBar;
    }
}
