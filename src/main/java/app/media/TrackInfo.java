package app.media;

import android.media.DrmInitData;
import android.media.MediaFormat;

/**
 * Holds a media format together with its DRM data.
 */
public final class TrackInfo {

  /**
   * Both fields start null and are assigned directly by callers.
   */
  public MediaFormat format;
  public DrmInitData drmInitData;

}
