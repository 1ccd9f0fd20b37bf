/*
 * Wraps a NativeAppInstallAd as a NativeAppInstallAdMapper. It copies the ad's assets in the
 * constructor and binds the ad to the shown view in trackView. The one-argument constructor maps
 * the full set of install-ad assets and turns on click and impression overrides. The two-argument
 * one maps only headline, icon and images, stores a second ad object and leaves the override flags
 * at their defaults. Click and impression callbacks defer to the base class and then log.
 */
package com.synovan.doubleclick.nativee;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;

import java.util.List;

public class NativeInstallViewMapper extends NativeAppInstallAdMapper {


    private ImageView mInformationIconview;

    private NativeAppInstallAd mNativeAdOptions;


    /**
     * The app install ad being mapped.
     */
    private final NativeAppInstallAd mNativeAppInstallAd;


    public NativeInstallViewMapper(final NativeAppInstallAd unifiedNativeAd) {
        super();
        mNativeAppInstallAd = unifiedNativeAd;

        // Set the required metadata elements.
        setHeadline((String) mNativeAppInstallAd.getHeadline());
        setBody((String) mNativeAppInstallAd.getBody());
        setIcon(mNativeAppInstallAd.getIcon());
        final List<NativeAd.Image> imageList = mNativeAppInstallAd.getImages();
        setImages(imageList);
        setCallToAction((String) mNativeAppInstallAd.getCallToAction());
        // Price, star rating and store are mapped only by this constructor.
        setPrice((String) mNativeAppInstallAd.getPrice());
        setStarRating(mNativeAppInstallAd.getStarRating());
        setStore((String) mNativeAppInstallAd.getStore());

        // Only this constructor enables the overrides that route clicks and impressions through
        // handleClick and recordImpression.
        setOverrideClickHandling(true);
        setOverrideImpressionRecording(true);

    }

    /**
     * Body, call to action, price, rating and store stay unset here, and no override flag is
     * changed.
     */
    public NativeInstallViewMapper(NativeAppInstallAd unifiedNativeAd, NativeAppInstallAd mNativeAdOptions) {
        super();
        mNativeAppInstallAd = unifiedNativeAd;
        this.mNativeAdOptions = mNativeAdOptions;

        // Set the required metadata elements.
        setHeadline((String) mNativeAppInstallAd.getHeadline());
        setIcon(mNativeAppInstallAd.getIcon());
        final List<NativeAd.Image> imageList = mNativeAppInstallAd.getImages();
        setImages(imageList);
    }

    @Override
    public void setAdChoicesContent(View contentView) {
        super.setAdChoicesContent(contentView);
    }

    @Override
    public View getAdChoicesContent() {
        return super.getAdChoicesContent();
    }

    @Override
    public void trackView(View view) {
        // The base trackView runs first. The ad is then bound only if the view is a
        // NativeAppInstallAdView, and any other view type gets only the base behaviour.
        super.trackView(view);
        Log.d("Ads", "trackView: native install");

        if (view instanceof NativeAppInstallAdView) {
            NativeAppInstallAdView unifiedView = (NativeAppInstallAdView) view;
            unifiedView.setNativeAd(mNativeAppInstallAd);
        }

    }

    @Override
    public void untrackView(View view) {
        super.untrackView(view);
    }

    @Override
    public void recordImpression() {
        super.recordImpression();
        Log.d("AdX", "recordImpression: ");

    }

    @Override
    public void handleClick(View view) {
        super.handleClick(view);
        Log.d("AdX", "handleClick: ");
    }
}
