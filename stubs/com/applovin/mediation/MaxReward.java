// Stand-in for AppLovin MAX's reward (com.applovin.mediation.MaxReward); the app only passes it on.
package com.applovin.mediation;

public interface MaxReward {
}
