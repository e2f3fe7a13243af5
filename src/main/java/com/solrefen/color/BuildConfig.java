package com.solrefen.color;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
