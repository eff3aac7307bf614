// Stand-in for the Singular SDK's SingularConfig (com.singular.sdk): holds the attribution callback;
// the key and secret are taken and dropped, as the stand-in sends nothing.
package com.singular.sdk;

import android.content.Intent;

public final class SingularConfig {
    SingularDeviceAttributionHandler deviceAttributionHandler;

    public SingularConfig(String apiKey, String secret) {
    }

    public SingularConfig withSingularDeviceAttribution(SingularDeviceAttributionHandler handler) {
        deviceAttributionHandler = handler;
        return this;
    }

    /** Kept only: the stand-in resolves no links. */
    public SingularConfig withSingularLink(Intent intent, SingularLinkHandler handler) {
        return this;
    }
}
