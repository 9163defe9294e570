package com.renrira.ssms;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renrira.eduCare.dissardulgarh";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dissardulgarh";
  public static final int VERSION_CODE = 3103;
  public static final String VERSION_NAME = "2.0.3";
}
