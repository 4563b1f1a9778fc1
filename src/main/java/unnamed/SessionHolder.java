/*
 * Keeps a fixed Context, read through context(), and a public, mutable session that starts out
 * null.
 */
package unnamed;

import android.content.Context;

public class SessionHolder {
    private final Context context;
    public SessionHandle session;

    public SessionHolder(Context context) {
        this.context = context;
    }

    public Context context() {
        return context;
    }
}
