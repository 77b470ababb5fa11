// Stand-in for the ad SDK's initialization status: the stand-in has no ad adapters to report.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
