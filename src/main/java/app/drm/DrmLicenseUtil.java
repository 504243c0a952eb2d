/*
 * Reads the remaining license and playback durations from a DRM session's key-status map.
 */
package app.drm;

import android.util.Pair;

import androidx.media3.exoplayer.drm.DrmSession;

import java.util.Map;

public abstract class DrmLicenseUtil {

  /**
   * Returns the unset value when the map is null, the key is absent, or the text is not a whole
   * long, e.g. "12.5".
   */
  public static long parseLongOrUnset(Map map, String key) {
    if (map != null) {
      try {
        String value = (String) map.get(key);
        if (value != null) {
          return Long.parseLong(value);
        }
      } catch (NumberFormatException e) {
        // Fall through to the unset value.
      }
    }
    return -9223372036854775807L;
  }

  public static Pair getRemainingDurations(DrmSession session) {
    Map keyStatus = session.queryKeyStatus();
    if (keyStatus == null) {
      // A session with no key status gives null, not a pair of unset values.
      return null;
    } else {
      long licenseDuration = parseLongOrUnset(keyStatus, "LicenseDurationRemaining");
      long playbackDuration = parseLongOrUnset(keyStatus, "PlaybackDurationRemaining");
      return new Pair(licenseDuration, playbackDuration);
    }
  }
}
