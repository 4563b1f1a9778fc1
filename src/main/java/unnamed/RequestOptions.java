package unnamed;

/**
 * Offers one shared static instance, standard, and its instances carry no state.
 */
public final class RequestOptions {
    public static final RequestOptions standard = new RequestOptions();
}
