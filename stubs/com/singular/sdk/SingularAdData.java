// Stand-in for the Singular SDK's ad revenue record (com.singular.sdk.SingularAdData).
package com.singular.sdk;

public final class SingularAdData {
    public final String adPlatform;
    public final String currency;
    public final double revenue;

    public SingularAdData(String adPlatform, String currency, double revenue) {
        this.adPlatform = adPlatform;
        this.currency = currency;
        this.revenue = revenue;
    }
}
