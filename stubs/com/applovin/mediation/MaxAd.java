// Stand-in for AppLovin MAX's loaded ad (com.applovin.mediation.MaxAd).
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();

    String getAdUnitId();

    MaxAdFormat getFormat();

    String getNetworkName();
}
