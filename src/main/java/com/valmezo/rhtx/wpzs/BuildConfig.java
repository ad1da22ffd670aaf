package com.valmezo.rhtx.wpzs;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
