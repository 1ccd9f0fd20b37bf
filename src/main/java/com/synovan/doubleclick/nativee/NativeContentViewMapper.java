/*
 * Wraps a loaded NativeContentAd as a NativeContentAdMapper for mediation. The constructor copies
 * the ad's text, image and logo assets into the mapper. trackView later binds the original ad to
 * the NativeContentAdView being shown. Both override flags are set, so clicks and impressions
 * arrive at handleClick and recordImpression, which defer to the base class and log.
 */
package com.synovan.doubleclick.nativee;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.mediation.NativeContentAdMapper;

@SuppressWarnings("unused")
public class NativeContentViewMapper extends NativeContentAdMapper {


    private ImageView mInformationIconview;

    private NativeAppInstallAd mNativeAdOptions;


    private NativeAppInstallAdView adView;

    private final NativeContentAd nativeContentAd;

    public NativeContentViewMapper(final NativeContentAd contentAd) {
        super();
        nativeContentAd = contentAd;
        // The casts assume the ad returns its text assets as String instances.
        setHeadline((String) nativeContentAd.getHeadline());
        setBody((String) nativeContentAd.getBody());
        setCallToAction((String) nativeContentAd.getCallToAction());
        setImages(nativeContentAd.getImages());
        setAdvertiser((String) nativeContentAd.getAdvertiser());
        setLogo(nativeContentAd.getLogo());
        // With both overrides on, the SDK routes clicks and impressions through handleClick and
        // recordImpression.
        setOverrideClickHandling(true);
        setOverrideImpressionRecording(true);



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
        Log.d("AdxCustomEvent", "native content track view");
        // Only a NativeContentAdView can take the wrapped ad, so any other view is ignored. Unlike
        // the install mapper, this method does not call the base trackView.
        if (view instanceof NativeContentAdView) {
            NativeContentAdView contentAdView = (NativeContentAdView) view;
            contentAdView.setNativeAd(nativeContentAd);
        }

    }

    @Override
    public void untrackView(View view) {
        super.untrackView(view);
    }

    @Override
    public void recordImpression() {
        super.recordImpression();
        Log.d("AdxCustomEvent", "recordImpression: ");

    }

    @Override
    public void handleClick(View view) {
        super.handleClick(view);
        Log.d("AdxCustomEvent", "handleClick: ");
    }
}
