/*
 * Marks the text range from start to end with a language tag, as a LANGUAGE annotation.
 */
package unnamed;

public final class LanguageAnnotation extends TextAnnotation {
    public final String languageTag;

    public LanguageAnnotation(int start, int end, String languageTag) {
        super(Kind.LANGUAGE, start, end);
        this.languageTag = languageTag;
    }
}
