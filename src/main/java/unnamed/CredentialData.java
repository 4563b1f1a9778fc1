package unnamed;

import android.os.Bundle;

// A credential as a type and its data bundle.
public class CredentialData {
    public final Bundle data;

    public CredentialData(Bundle data) {
        this.data = data;
    }
}
