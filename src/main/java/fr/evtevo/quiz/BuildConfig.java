package fr.evtevo.quiz;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "fr.evtevo.quiz";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.2.1";
  public static final boolean ADS_ENABLED = false;
  public static final boolean PREMIUM_ENABLED = false;
}
