package net.syladex.yolocall.core;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "net.syladex.yolocall.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 133125;
  public static final String VERSION_NAME = "1.3.3125";
}
