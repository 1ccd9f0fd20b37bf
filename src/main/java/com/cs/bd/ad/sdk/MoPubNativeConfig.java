/*
 * Holds the renderer, the requested native asset set and an optional location for MoPub native ad
 * requests. The constructor sets the first two, and location() sets the last and returns this so
 * calls can chain.
 */
package com.cs.bd.ad.sdk;

import android.location.Location;

import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.RequestParameters;

import java.util.EnumSet;

/**
 * Mopub信息流配置类
 */
public class MoPubNativeConfig {

	/**
	 * 信息流View渲染器
	 */
	public MoPubAdRenderer mMoPubAdRenderer;

	/**
	 * 信息流View的Assets
	 */
	public EnumSet<RequestParameters.NativeAdAsset> mAssetsSet;

	/**
	 * 地址信息
	 */
	public Location mLocation = null;

	/**
	 * @param moPubAdRenderer
	 *            {@link #mMoPubAdRenderer}
	 * @param assetsSet
	 *            {@link #mAssetsSet}
	 */
	public MoPubNativeConfig(MoPubAdRenderer moPubAdRenderer,
			EnumSet<RequestParameters.NativeAdAsset> assetsSet) {
		this.mMoPubAdRenderer = moPubAdRenderer;
		this.mAssetsSet = assetsSet;
	}

	/**
	 * Fluent setter; passing null clears a location set earlier.
	 */
	public MoPubNativeConfig location(Location location) {
		this.mLocation = location;
		return this;
	}
}
