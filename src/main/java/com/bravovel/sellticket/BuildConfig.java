package com.bravovel.sellticket;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.bravovel.ticket";
  public static final String BUILD_TYPE = "releaseEasy";
  public static final String FLAVOR = "easy";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "8";
}
