package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// The day stamps of the daily sets and the key of their count.
public final class DailyCounter {
    public static final PreferenceKey counterKey = new PreferenceKey("count");

    public static String formatDay(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }
}
