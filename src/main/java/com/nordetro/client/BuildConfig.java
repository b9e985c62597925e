package com.nordetro.client;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.bravitor.client";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "baidu";
    public static final int VERSION_CODE = 20;
    public static final String VERSION_NAME = "1.1.3.0";
    public static final boolean LOG_DEBUG = false;
}
