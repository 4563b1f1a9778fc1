package unnamed;

import android.content.Context;

public final class ContextHolder {
    public static Context context;
}
