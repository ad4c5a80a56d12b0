package com.weldetec.starcolonies;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
