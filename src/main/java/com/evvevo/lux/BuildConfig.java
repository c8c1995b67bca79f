package com.evvevo.lux;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.evvevo.lux";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 403;
    public static final String VERSION_NAME = "v3.5.2";
}
