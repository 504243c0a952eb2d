/*
 * Callback that receives a result object and a completion signal; the image Uri accessors default
 * to null and a no-op.
 */
package collage.process;

import android.net.Uri;

public interface ResultCallback {
	void onResult(Object result);
	void onDone();
	default Object getResult() {
		return null;
	}
	default Uri getImageUri() { return null; }
	default void setImageUri(Uri uri) {}
}
