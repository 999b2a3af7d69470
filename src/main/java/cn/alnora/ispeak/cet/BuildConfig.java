package cn.alnora.ispeak.cet;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.alnora.ispeak.cet";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "alnora";
    public static final int VERSION_CODE = 3;
    public static final String VERSION_NAME = "0.9.3";
}
