package net.syladex.yolocall;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.syladex.touchcall";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 133125;
  public static final String VERSION_NAME = "1.3.3125";
  public static final String LIBRARY_PACKAGE_NAME = "net.syladex.touchcall";
  public static final String CHANNEL = "gp";
  public static final String BUILD_TIMESTAMP = "1545733935";
}
