package com.gallafen.pantongzhuang;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
