package com.cs.bd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** AdCompatUtil's Facebook listener compatibility and AdMob image reflection. */
@RunWith(RobolectricTestRunner.class)
public class AdCompatUtilTest {

    @Test
    public void newFbSdkListenerReachesCompatListener() {
        Application app = RuntimeEnvironment.getApplication();
        // The Facebook SDK on the test classpath uses the newer native listener.
        assertTrue(AdCompatUtil.isNewFbNativeListener(app));
        final List<String> events = new ArrayList<>();
        NativeAd ad = new NativeAd(app, "placement");
        AdCompatUtil.setFbNativeCompatListener(app, ad, new AdCompatUtil.FbNativeCompatListener() {
            public void onAdLoaded(Ad a) { events.add("loaded " + a.getPlacementId()); }
            public void onAdClicked(Ad a) { events.add("clicked"); }
            public void onError(Ad a, AdError adError) { events.add("error"); }
            public void onLoggingImpression(Ad a) { events.add("impression"); }
            public void onMediaDownloaded(Ad a) { events.add("media"); }
        });
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        // The media callback comes before loaded, and loaded carries the ad's placement id.
        assertEquals("[media, loaded placement]", events.toString());
    }

    @Test
    public void adMobImageByReflectionOrNull() {
        final Drawable drawable = new ColorDrawable(0xff00ff00);
        final Uri uri = Uri.parse("https://img.example/a.png");
        // An anonymous Image: AdCompatUtil reads its drawable and Uri by reflection, not by type.
        com.google.android.gms.ads.formats.NativeAd.Image image = new com.google.android.gms.ads.formats.NativeAd.Image() {
            public Drawable getDrawable() { return drawable; }
            public Uri getUri() { return uri; }
        };
        assertSame(drawable, AdCompatUtil.getAdMobImageDrawable(image));
        assertSame(uri, AdCompatUtil.getAdMobImageUri(image));
        // An object without these methods, or null, gives null and does not throw.
        assertNull(AdCompatUtil.getAdMobImageDrawable("no image"));
        assertNull(AdCompatUtil.getAdMobImageUri(null));
    }
}
