/*
 * Immutable holder of three int values, style, weight and flag; each KEY constant names one field.
 */
package unnamed;

public final class StyleSpan {
    public static final String KEY_STYLE = "style", KEY_WEIGHT = "weight", KEY_FLAG = "flag";
    public final int style;
    public final int weight;
    public final int flag;

    public StyleSpan(int style, int weight, int flag) {
        this.style = style;
        this.weight = weight;
        this.flag = flag;
    }
}
