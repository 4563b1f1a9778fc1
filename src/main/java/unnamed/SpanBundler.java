package unnamed;

import android.os.Bundle;
import android.text.Spanned;

// A span of a text as a Bundle: where it lies, its flags, its type code and its parameters.
public final class SpanBundler {
    public static final String KEY_START = "start", KEY_END = "end", KEY_FLAGS = "flags", KEY_TYPE = "type",
            KEY_PARAMS = "params";

    public static Bundle toBundle(Spanned spanned, Object span, int type, Bundle params) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_START, spanned.getSpanStart(span));
        bundle.putInt(KEY_END, spanned.getSpanEnd(span));
        bundle.putInt(KEY_FLAGS, spanned.getSpanFlags(span));
        bundle.putInt(KEY_TYPE, type);
        if (params != null) {
            bundle.putBundle(KEY_PARAMS, params);
        }
        return bundle;
    }
}
