package app.media;

/**
 * Holds a value that depends on the platform API level.
 */
public final class MediaConstants {

  /**
   * Below level 23 this is 1020; from 23 on, 6396.
   */
  public static final int bufferSize = android.os.Build.VERSION.SDK_INT < 23
      ? 1020 : 6396;

}
