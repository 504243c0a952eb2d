/*
 * Converts the spans on a Spanned into a list of Bundles and applies such Bundles back onto a
 * Spannable. toBundleList gathers three span kinds, and spanToBundle records each span's start,
 * end, flags, a type code from 1 to 3 and an optional nested Bundle. applySpan reads one Bundle
 * and attaches a new span of the matching kind. The keys are strings produced by
 * Util.intToStringMaxRadix for 0 to 4.
 */
package app.span;

import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;

import androidx.media3.common.text.HorizontalTextInVerticalContextSpan;
import androidx.media3.common.text.TextEmphasisSpan;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

import java.util.ArrayList;

public abstract class SpanBundler {

    public static final String START_KEY = Util.intToStringMaxRadix(0);
    public static final String END_KEY = Util.intToStringMaxRadix(1);
    public static final String FLAGS_KEY = Util.intToStringMaxRadix(2);
    public static final String TYPE_KEY = Util.intToStringMaxRadix(3);
    public static final String EXTRAS_KEY = Util.intToStringMaxRadix(4);

    /**
     * Spans are grouped by kind in a fixed order: TextValueSpan, then TextEmphasisSpan, then
     * HorizontalTextInVerticalContextSpan. An empty Spanned gives an empty list.
     */
    public static ArrayList toBundleList(Spanned sp) {
        ArrayList spans = new ArrayList();

        for (TextValueSpan adjustmentSpan : sp.getSpans(0, sp.length(), TextValueSpan.class)) {
            spans.add(spanToBundle(sp, adjustmentSpan, 1, adjustmentSpan.toBundle()));
        }
        for (TextEmphasisSpan sizeSpan : sp.getSpans(0, sp.length(), TextEmphasisSpan.class)) {
            spans.add(spanToBundle(sp, sizeSpan, 2, sizeSpan.toBundle()));
        }
        for (HorizontalTextInVerticalContextSpan endTimeSpan : sp.getSpans(0, sp.length(), HorizontalTextInVerticalContextSpan.class)) {
            // This kind carries no state, so no extras are stored and applySpan rebuilds it with
            // its no-argument constructor.
            spans.add(spanToBundle(sp, endTimeSpan, 3, null));
        }

        return spans;
    }


    public static Bundle spanToBundle(Spanned sp, Object span, int type, Bundle extras) {
        Bundle bundle = new Bundle();
        bundle.putInt(START_KEY, sp.getSpanStart(span));
        bundle.putInt(END_KEY, sp.getSpanEnd(span));
        bundle.putInt(FLAGS_KEY, sp.getSpanFlags(span));
        bundle.putInt(TYPE_KEY, type);
        // When extras is null the key is left out, and getBundle in applySpan then returns null.
        if (extras != null) {
            bundle.putBundle(EXTRAS_KEY, extras);
        }
        return bundle;
    }

    public static void applySpan(Bundle spanBundle, Spannable sp) {
        // Missing start, end or flags keys read as 0.
        int start = spanBundle.getInt(START_KEY);
        int end = spanBundle.getInt(END_KEY);
        int flags = spanBundle.getInt(FLAGS_KEY);
        // A missing type defaults to -1, which matches no case, so the Bundle adds no span;
        // unknown type codes are skipped the same way.
        int type = spanBundle.getInt(TYPE_KEY, -1);
        Bundle extras = spanBundle.getBundle(EXTRAS_KEY);

        switch (type) {
            case 1:
                // Types 1 and 2 need their extras; checkNotNull throws if the nested Bundle is
                // missing.
                sp.setSpan(TextValueSpan.fromBundle(Assertions.checkNotNull(extras)), start, end, flags);
                break;
            case 2:
                sp.setSpan(TextEmphasisSpan.fromBundle(Assertions.checkNotNull(extras)), start, end, flags);
                break;
            case 3:
                sp.setSpan(new HorizontalTextInVerticalContextSpan(), start, end, flags);
                break;
        }
    }
}
