/*
 * Abstract Filter base offering a helper that returns Java's shared immutable empty list.
 */
package app.util2;

import java.util.Collections;
import java.util.List;

public abstract class DefaultFilter implements Filter {

  public static List createEmptyList() {
    return Collections.emptyList();
  }
}
