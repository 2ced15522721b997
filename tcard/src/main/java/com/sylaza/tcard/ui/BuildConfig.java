package com.sylaza.tcard.ui;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
