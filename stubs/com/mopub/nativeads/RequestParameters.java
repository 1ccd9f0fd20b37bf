// Stand-in for MoPub's com.mopub.nativeads.RequestParameters (ad SDK, not rebuilt): only the asset
// type is used.
package com.mopub.nativeads;

public class RequestParameters {

    public enum NativeAdAsset {
    }
}
