// Stand-in for Google Mobile Ads' com.google.android.gms.ads.doubleclick.PublisherAdView (ad SDK,
// not rebuilt): only the type is used.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

public final class PublisherAdView extends FrameLayout {

    public PublisherAdView(Context context) {
        super(context);
    }
}
