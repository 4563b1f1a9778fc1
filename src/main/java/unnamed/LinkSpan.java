/*
 * Holds one immutable url string, plus the constant key name "url".
 */
package unnamed;

public final class LinkSpan {
    public static final String KEY_URL = "url";
    public final String url;

    public LinkSpan(String url) {
        this.url = url;
    }
}
