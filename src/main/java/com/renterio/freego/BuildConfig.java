package com.renterio.freego;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renterio.freego";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 310;
  public static final String VERSION_NAME = "3.1.0";
  public static final String APP_KEY = "freego";
  public static final String OFO_API_SERVER = "https://app-server.example/graphql";
  public static final String OFO_WEB_SERVER = "https://static-web.example";
  public static final boolean IS_PRODUCTION = true;
  public static final String JSBUNDLE_VERSION = "3.1.0";
  public static final String OFO_JSBUNDLE_NAME = "main.jsbundle";
  public static final String MATRIX_CODE_PUSH_ENDPOINT = "https://code-push.example/graphql";
}
