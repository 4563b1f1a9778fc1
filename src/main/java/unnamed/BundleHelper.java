/*
 * Reads the profile picture Uri that a bundle holds under a fixed key. The typed getParcelable
 * overload it uses needs API 33.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

public final class BundleHelper {
    public static Uri getProfilePictureUri(Bundle bundle) {
        return bundle.getParcelable("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI", Uri.class);
    }
}
