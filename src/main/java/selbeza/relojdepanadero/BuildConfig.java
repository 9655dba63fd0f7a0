package selbeza.relojdepanadero;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "selbeza.relojdepanadero";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "freeFlavor";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from product flavor: freeFlavor
  public static final boolean HAS_ADS = true;
}
