package com.app.bimo.read;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.app.bimo.read";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.2.3";
  public static final String HOST = "https://api.sample-reader.example/";
  public static final String HTML_HOST = "https://h5.sample-reader.example";
}
