package com.welvitor.app_yw;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
