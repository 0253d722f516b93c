/*
 * Keeps sample decryption values in public fields and, on API 16 and up, mirrors them into one
 * MediaCodec.CryptoInfo made in the constructor. Only set pushes the values across, so writing the
 * fields directly leaves the CryptoInfo stale. Below API 16, getCryptoInfo returns null.
 */
package app.media;

import android.annotation.TargetApi;
import android.media.MediaCodec;

/**
 * Holds information required to decrypt the sample data.
 */
public final class CryptoInfoHolder {

  public int numSubSamples;
  public int[] numBytesOfClearData;
  public int[] numBytesOfEncryptedData;
  public byte[] key;
  public byte[] iv;
  public int mode;

  /**
   * Reused by every set call rather than rebuilt.
   */
  private final MediaCodec.CryptoInfo cryptoInfo;

  public CryptoInfoHolder() {
    cryptoInfo = (android.os.Build.VERSION.SDK_INT >= 16) ? createCryptoInfo() : null;
  }

  @TargetApi(16)
  private MediaCodec.CryptoInfo createCryptoInfo() {
    return new MediaCodec.CryptoInfo();
  }

  @TargetApi(16)
  private void updateCryptoInfo() {
    cryptoInfo.set(numSubSamples, numBytesOfClearData, numBytesOfEncryptedData, key, iv, mode);
  }

  /**
   * Get MediaCodec.CryptoInfo object associated with this object.
   *
   * @return representation of the data held in this object.
   */
  @TargetApi(16)
  public MediaCodec.CryptoInfo getCryptoInfo() {
    return cryptoInfo;
  }

  public void set(int numSubSamples, int[] numBytesOfClearData, int[] numBytesOfEncryptedData,
      byte[] key, byte[] iv, int mode) {
    this.numSubSamples = numSubSamples;
    // Arrays are stored by reference, not copied.
    this.numBytesOfClearData = numBytesOfClearData;
    this.numBytesOfEncryptedData = numBytesOfEncryptedData;
    this.key = key;
    this.iv = iv;
    this.mode = mode;
    if (android.os.Build.VERSION.SDK_INT >= 16) {
      updateCryptoInfo();
    }
  }

}
