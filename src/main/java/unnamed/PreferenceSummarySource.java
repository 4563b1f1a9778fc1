/*
 * Given an androidx Preference, returns the summary text to show for it.
 */
package unnamed;

import androidx.preference.Preference;

public interface PreferenceSummarySource {
    CharSequence provideSummary(Preference preference);
}
