package com.synovan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.synovan.doubleclick.interstitial.DcCustomInterstitialEventForwarder;
import com.synovan.doubleclick.nativee.NativeContentViewMapper;
import com.synovan.doubleclick.nativee.NativeInstallViewMapper;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleInterstitialAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** MediationHelper, the DoubleClick forwarder and native mappers. */
@RunWith(RobolectricTestRunner.class)
public class SynovanTest {

    /**
     * An image with no drawable and no uri; the tests compare it only by identity and through
     * toString.
     */
    private static final NativeAd.Image IMAGE = new NativeAd.Image() {
        @Override
        public Drawable getDrawable() {
            return null;
        }

        @Override
        public Uri getUri() {
            return null;
        }
    };

    @Test
    public void vunglePlacementsAreAdded() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Returns the builder it was given, so calls can be chained.
        assertSame(builder, MediationHelper.setInterstitialVunglePlacements(builder));
        MediationHelper.setRewardVideoVunglePlacements(builder);
        AdRequest request = builder.build();
        // After both calls, each Vungle adapter class gets "commercead" as its only placement.
        for (Class<?> adapter : new Class<?>[] {VungleInterstitialAdapter.class, VungleAdapter.class}) {
            Bundle extras = request.getNetworkExtrasBundle(adapter);
            assertArrayEquals(new String[] {"commercead"}, extras.getStringArray("placements"));
        }
    }

    @Test
    public void interstitialEventsAreForwarded() {
        final List<String> events = new ArrayList<>();
        DcCustomInterstitialEventForwarder forwarder = new DcCustomInterstitialEventForwarder(
                new CustomEventInterstitialListener() {
                    public void onAdLoaded() { events.add("loaded"); }
                    public void onAdFailedToLoad(int errorCode) { events.add("failed " + errorCode); }
                    public void onAdOpened() { events.add("opened"); }
                    public void onAdClicked() { events.add("clicked"); }
                    public void onAdClosed() { events.add("closed"); }
                    public void onAdLeftApplication() { events.add("left"); }
                });
        forwarder.onAdLoaded();
        forwarder.onAdFailedToLoad(3);
        forwarder.onAdOpened();
        // CustomEventInterstitialListener has no impression callback, so this call must add
        // nothing to the list.
        forwarder.onAdImpression();
        forwarder.onAdClicked();
        forwarder.onAdLeftApplication();
        forwarder.onAdClosed();
        // Every other callback is forwarded once, in the order it was called.
        assertEquals("[loaded, failed 3, opened, clicked, left, closed]", events.toString());
    }

    @Test
    public void nativeMappersCopyAssetsAndBindTheTrackedView() {
        Application app = RuntimeEnvironment.getApplication();
        NativeAppInstallAd install = new NativeAppInstallAd() {
            public CharSequence getHeadline() { return "head"; }
            public CharSequence getBody() { return "body"; }
            public NativeAd.Image getIcon() { return IMAGE; }
            public List<NativeAd.Image> getImages() { return Collections.singletonList(IMAGE); }
            public CharSequence getCallToAction() { return "install"; }
            public CharSequence getPrice() { return "free"; }
            public Double getStarRating() { return 4.5; }
            public CharSequence getStore() { return "store"; }
        };
        NativeInstallViewMapper installMapper = new NativeInstallViewMapper(install);
        NativeInstallViewMapper m = installMapper;
        // The single-ad mapper overrides both click handling and impression recording; the icon is
        // IMAGE itself, shown through its toString.
        assertEquals("head|body|install|free|4.5|store|true|true|" + IMAGE, m.getHeadline() + "|" + m.getBody()
                + "|" + m.getCallToAction() + "|" + m.getPrice() + "|" + m.getStarRating() + "|" + m.getStore()
                + "|" + m.getOverrideClickHandling() + "|" + m.getOverrideImpressionRecording() + "|" + m.getIcon());
        NativeAppInstallAdView installView = new NativeAppInstallAdView(app);
        // trackView must attach the original ad, not the mapper, to the view.
        installMapper.trackView(installView);
        assertSame(install, installView.getNativeAd());

        // The two-ad constructor copies the headline, icon and images only.
        NativeInstallViewMapper partial = new NativeInstallViewMapper(install, install);
        // The body is not copied and click handling is not overridden, unlike with the single-ad
        // constructor.
        assertEquals("head null false", partial.getHeadline() + " " + partial.getBody() + " "
                + partial.getOverrideClickHandling());

        NativeContentAd content = new NativeContentAd() {
            public CharSequence getHeadline() { return "ch"; }
            public CharSequence getBody() { return "cb"; }
            public CharSequence getCallToAction() { return "open"; }
            public List<NativeAd.Image> getImages() { return Collections.singletonList(IMAGE); }
            public CharSequence getAdvertiser() { return "adv"; }
            public NativeAd.Image getLogo() { return IMAGE; }
        };
        NativeContentViewMapper contentMapper = new NativeContentViewMapper(content);
        assertEquals("ch|cb|open|adv", contentMapper.getHeadline() + "|" + contentMapper.getBody() + "|"
                + contentMapper.getCallToAction() + "|" + contentMapper.getAdvertiser());
        // The logo is passed through as the same instance.
        assertSame(IMAGE, contentMapper.getLogo());
        NativeContentAdView contentView = new NativeContentAdView(app);
        contentMapper.trackView(contentView);
        assertSame(content, contentView.getNativeAd());
    }
}
