package com.quabebex.dw;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
