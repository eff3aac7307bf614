// Stand-in for AppLovin MAX's error (com.applovin.mediation.MaxError).
package com.applovin.mediation;

public interface MaxError {
    String getMessage();
}
