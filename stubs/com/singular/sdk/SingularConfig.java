// Stand-in for the Singular SDK's SingularConfig (com.singular.sdk): holds what the app configures.
package com.singular.sdk;

import android.content.Intent;

public final class SingularConfig {
    public final String apiKey;
    public final String secret;
    SingularDeviceAttributionHandler deviceAttributionHandler;
    Intent linkIntent;
    SingularLinkHandler linkHandler;

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }

    public SingularConfig withSingularDeviceAttribution(SingularDeviceAttributionHandler handler) {
        deviceAttributionHandler = handler;
        return this;
    }

    /** Kept only: the stand-in resolves no links. */
    public SingularConfig withSingularLink(Intent intent, SingularLinkHandler handler) {
        linkIntent = intent;
        linkHandler = handler;
        return this;
    }
}
