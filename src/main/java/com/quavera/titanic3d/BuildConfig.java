package com.quavera.titanic3d;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
