package com.dorvinia.app.singplaybox;

/** The build constants that Gradle's Android plugin would generate; the Maven build has one type, release. */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorvinia.app.singplaybox";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 242;
  public static final String VERSION_NAME = "1.1.2.242.GP";
}
