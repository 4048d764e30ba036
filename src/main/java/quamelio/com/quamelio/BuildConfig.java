package quamelio.com.quamelio;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "quamelio.com.quamelio.kumaran";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "kumaran";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.3";
}
