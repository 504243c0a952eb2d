package app.drm;

import androidx.media3.common.y_2;
import androidx.media3.exoplayer.drm.c_2;

public interface DrmSessionFactory {
  /**
   * Implementations supply the session for content of the given format.
   */
  c_2 createSession(y_2 format);
}
