// Stand-in for ML Kit's download conditions: whether a download waits for Wi-Fi.
package com.google.mlkit.common.model;

public class DownloadConditions {
    public final boolean requireWifi;

    public DownloadConditions(boolean requireWifi) {
        this.requireWifi = requireWifi;
    }
}
