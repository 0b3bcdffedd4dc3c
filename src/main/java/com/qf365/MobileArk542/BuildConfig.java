package com.qf365.MobileArk542;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
