/*
 * Immutable value holder: the constructor copies its eighteen arguments into the public final
 * fields without checks, so a null text, alignment or bitmap and any float or int code are stored
 * exactly as given. The KEY constants give one string name per field, plus two names that have no
 * field.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.Layout;

// One subtitle cue: text or a bitmap, with its place, size and window on the screen.
public final class SubtitleCue {
    /**
     * Twenty keys for eighteen fields: spans and bitmapBytes have no matching field in this class,
     * and the keys list textSize before textSizeType and windowColor before windowColorSet, unlike
     * the constructor.
     */
    public static final String KEY_TEXT = "text", KEY_SPANS = "spans", KEY_TEXT_ALIGNMENT = "textAlignment",
            KEY_MULTI_ROW_ALIGNMENT = "multiRowAlignment", KEY_BITMAP = "bitmap", KEY_BITMAP_BYTES = "bitmapBytes",
            KEY_LINE = "line", KEY_LINE_TYPE = "lineType", KEY_LINE_ANCHOR = "lineAnchor", KEY_POSITION = "position",
            KEY_POSITION_ANCHOR = "positionAnchor", KEY_TEXT_SIZE = "textSize", KEY_TEXT_SIZE_TYPE = "textSizeType",
            KEY_SIZE = "size", KEY_BITMAP_HEIGHT = "bitmapHeight", KEY_WINDOW_COLOR = "windowColor",
            KEY_WINDOW_COLOR_SET = "windowColorSet", KEY_VERTICAL_TYPE = "verticalType", KEY_SHEAR = "shear",
            KEY_Z_INDEX = "zIndex";

    public final CharSequence text;
    public final Layout.Alignment textAlignment;
    public final Layout.Alignment multiRowAlignment;
    public final Bitmap bitmap;
    public final float line;
    public final int lineType;
    public final int lineAnchor;
    public final float position;
    public final int positionAnchor;
    /**
     * Paired with textSize; the two are stored independently, so a caller must set both for the
     * size to read consistently.
     */
    public final int textSizeType;
    public final float textSize;
    public final float size;
    public final float bitmapHeight;
    /**
     * windowColor is stored whatever this flag says, so the flag is the only record of whether a
     * window color was supplied.
     */
    public final boolean windowColorSet;
    public final int windowColor;
    public final int verticalType;
    public final float shear;
    public final int zIndex;

    /**
     * Mind the argument order when building one: textSizeType comes before textSize and
     * windowColorSet before windowColor, so swapping same-typed neighbors compiles silently.
     */
    public SubtitleCue(CharSequence text, Layout.Alignment textAlignment, Layout.Alignment multiRowAlignment, Bitmap bitmap,
            float line, int lineType, int lineAnchor, float position, int positionAnchor, int textSizeType, float textSize,
            float size, float bitmapHeight, boolean windowColorSet, int windowColor, int verticalType, float shear, int zIndex) {
        this.text = text;
        this.textAlignment = textAlignment;
        this.multiRowAlignment = multiRowAlignment;
        this.bitmap = bitmap;
        this.line = line;
        this.lineType = lineType;
        this.lineAnchor = lineAnchor;
        this.position = position;
        this.positionAnchor = positionAnchor;
        this.textSizeType = textSizeType;
        this.textSize = textSize;
        this.size = size;
        this.bitmapHeight = bitmapHeight;
        this.windowColorSet = windowColorSet;
        this.windowColor = windowColor;
        this.verticalType = verticalType;
        this.shear = shear;
        this.zIndex = zIndex;
    }
}
