/*
 * Carries a DRM scheme UUID, its initialization data and a multi-session flag as a media3
 * CryptoConfig.
 */
package app.drm;

import androidx.media3.common.util.Util;
import androidx.media3.decoder.CryptoConfig;

import java.util.UUID;

public final class DrmConfig implements CryptoConfig {

  public final UUID uuid;
  public final byte[] initData;
  public final boolean multiSession;

  public DrmConfig(UUID uuid, byte[] initData, boolean multiSession) {
    this.uuid = uuid;
    this.initData = initData;
    this.multiSession = multiSession;
  }

  /**
   * Computed once at class load from the device's manufacturer and model strings.
   */
  public static final boolean isFireTv = "Amazon".equals(Util.MANUFACTURER) && ("AFTM".equals(Util.MODEL) || "AFTB".equals(Util.MODEL));
}
