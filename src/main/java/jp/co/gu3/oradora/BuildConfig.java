package jp.co.gu3.oradora;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.co.gu3.oradora";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2020100;
  public static final String VERSION_NAME = "2.2.1";
}
