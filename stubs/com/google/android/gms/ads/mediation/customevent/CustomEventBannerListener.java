// Stand-in for Google Mobile Ads' mediation.customevent.CustomEventBannerListener (ad SDK, not
// rebuilt): only the type is used.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventBannerListener {
}
