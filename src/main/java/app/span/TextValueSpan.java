/*
 * A span that carries a label string and an int. It is saved to a Bundle under the keys for 0 and
 * 1 and rebuilt from one, and SpanBundler uses it as span type 1.
 */
package app.span;

import android.os.Bundle;

import androidx.media3.common.text.LanguageFeatureSpan;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

public final class TextValueSpan implements LanguageFeatureSpan {

    public static final String TEXT_KEY = Util.intToStringMaxRadix(0);
    public static final String NUMBER_KEY = Util.intToStringMaxRadix(1);

    public final String label;
    public final int size;

    public TextValueSpan(String label, int size) {
        this.label = label;
        this.size = size;
    }

    /**
     * A missing label key makes checkNotNull throw; a missing number reads as 0.
     */
    public static TextValueSpan fromBundle(Bundle bundle) {
        return new TextValueSpan(
                Assertions.checkNotNull(bundle.getString(TEXT_KEY)),
                bundle.getInt(NUMBER_KEY)
        );
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(TEXT_KEY, label);
        bundle.putInt(NUMBER_KEY, size);
        return bundle;
    }

}
