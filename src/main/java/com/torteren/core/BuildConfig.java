package com.torteren.core;

/**
 * Constants for this release build of the library; DEBUG is false.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.torteren.core";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 3;
    public static final String VERSION_NAME = "1.3";
    // Fields from build type: release
    public static final boolean DEBUG = false;
}
