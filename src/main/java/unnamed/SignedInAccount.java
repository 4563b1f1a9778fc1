package unnamed;

import android.net.Uri;

// An account signed in with an ID token.
public record SignedInAccount(String id, String idToken, String displayName, String familyName, String givenName, Uri profilePictureUri, String phoneNumber) {
}
