// Stand-in for MoPub's com.mopub.nativeads.MoPubAdRenderer (ad SDK, not rebuilt): only the type is
// used.
package com.mopub.nativeads;

public interface MoPubAdRenderer {
}
