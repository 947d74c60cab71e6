package com.mineto.studio.pvt.ltd.zostream;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mineto.studio.pvt.ltd.zostream";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 202918;
  public static final String VERSION_NAME = "2029.1.8";
}
