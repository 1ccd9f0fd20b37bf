// Stand-in for Google Mobile Ads' formats.NativeContentAd (ad SDK, not rebuilt): the assets of a
// content ad, as the network delivers them.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract List<NativeAd.Image> getImages();

    public abstract CharSequence getAdvertiser();

    public abstract NativeAd.Image getLogo();
}
