// Stand-in for Google Mobile Ads' formats.NativeAd (ad SDK, not rebuilt): the base of the native
// formats, and the image asset type.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }
}
