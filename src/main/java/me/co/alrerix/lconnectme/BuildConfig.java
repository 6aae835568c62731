package me.co.alrerix.lconnectme;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zeedsolutions.tconnect";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ZEED_TConnect";
  public static final int VERSION_CODE = 43;
  public static final String VERSION_NAME = "6.8";
}
