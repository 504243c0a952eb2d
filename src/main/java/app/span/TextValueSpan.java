package app.span;

import android.os.Bundle;

import app.util.Preconditions;
import app.util.StringResources;

public final class TextValueSpan implements MusicListState {

    public static final String TEXT_KEY = StringResources.intToString(0);
    public static final String NUMBER_KEY = StringResources.intToString(1);

    public final String label;
    public final int size;

    public TextValueSpan(String label, int size) {
        this.label = label;
        this.size = size;
    }

    /**
     * The label must be present; a missing number reads as 0.
     */
    public static TextValueSpan fromBundle(Bundle bundle) {
        return new TextValueSpan(
                Preconditions.checkNotNull(bundle.getString(TEXT_KEY)),
                bundle.getInt(NUMBER_KEY)
        );
    }

    /**
     * SpanBundler stores this as the nested extras Bundle under type 1.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(TEXT_KEY, label);
        bundle.putInt(NUMBER_KEY, size);
        return bundle;
    }

}
