// Stand-in for the Google Mobile Ads SDK's init status (com.google.android.gms.ads.initialization);
// the app only logs it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
