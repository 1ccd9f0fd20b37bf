/*
 * Adds Vungle placement extras to an AdMob AdRequest.Builder, but only when the Vungle mediation
 * classes are on the classpath. A static block probes for them once by name and fixes two flags.
 * Each setter checks its flag before using any Vungle type and returns the same builder, so calls
 * can be chained.
 */
package com.synovan;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleExtrasBuilder;
import com.vungle.mediation.VungleInterstitialAdapter;

public class MediationHelper {

    final static boolean VUNGLE_VIDEO_PLACE_AVAILABLE;
    final static boolean VUNGLE_INTERSTITIAL_PLACE_AVAILABLE;
    /**
     * The single placement id is used for both the rewarded-video and the interstitial extras.
     */
    final static String VUNGLE_PLACEMENTS = "commercead";

    static {
        // A missing VungleExtrasBuilder disables both paths because both setters need it.
        // Otherwise each adapter class is probed on its own.
        boolean haveVungleAdapter = true;
        boolean haveInterstitailAdapter = true;

        try {
            Class.forName("com.vungle.mediation.VungleExtrasBuilder");

        } catch (ClassNotFoundException e) {
            haveVungleAdapter = false;
            haveInterstitailAdapter = false;
        }
        if (haveVungleAdapter) {
            try {
                Class.forName("com.vungle.mediation.VungleAdapter");

            } catch (ClassNotFoundException e) {
                haveVungleAdapter = false;
            }
        }

        if (haveInterstitailAdapter) {
            try {
                Class.forName("com.vungle.mediation.VungleInterstitialAdapter");
            } catch (ClassNotFoundException e) {
                haveInterstitailAdapter = false;
            }
        }

        VUNGLE_VIDEO_PLACE_AVAILABLE = haveVungleAdapter;
        VUNGLE_INTERSTITIAL_PLACE_AVAILABLE = haveInterstitailAdapter;


    }


    public static AdRequest.Builder setRewardVideoVunglePlacements(AdRequest.Builder adRequestBuilder) {
        // When the flag is false, the builder is returned unchanged and no Vungle type is touched.
        if (VUNGLE_VIDEO_PLACE_AVAILABLE) {
            adRequestBuilder.addNetworkExtrasBundle(VungleAdapter.class,
                    new VungleExtrasBuilder(new String[]{VUNGLE_PLACEMENTS}).build());
        }
        return adRequestBuilder;
    }

    public static AdRequest.Builder setInterstitialVunglePlacements(AdRequest.Builder adRequestBuilder) {
        if (VUNGLE_INTERSTITIAL_PLACE_AVAILABLE) {
            adRequestBuilder.addNetworkExtrasBundle(VungleInterstitialAdapter.class,
                    new VungleExtrasBuilder(new String[]{VUNGLE_PLACEMENTS}).build());
        }
        return adRequestBuilder;
    }

}
