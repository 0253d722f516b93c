package app.media;

import com.google.android.exoplayer.MediaFormat;

/**
 * Holds a media format together with its DRM data.
 */
public final class TrackInfo {

  /**
   * Both fields start null and are assigned directly by callers.
   */
  public MediaFormat format;
  public com.google.android.exoplayer.drm.a_2 drmInitData;

}
