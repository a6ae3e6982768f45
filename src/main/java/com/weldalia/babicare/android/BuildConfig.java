package com.weldalia.babicare.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
