// Stand-in for Vungle's com.vungle.mediation.VungleExtrasBuilder (ad SDK, not rebuilt): the
// network extras bundle naming the placements.
package com.vungle.mediation;

import android.os.Bundle;

public final class VungleExtrasBuilder {

    private final String[] mPlacements;

    public VungleExtrasBuilder(String[] placements) {
        mPlacements = placements;
    }

    public Bundle build() {
        Bundle bundle = new Bundle();
        bundle.putStringArray("placements", mPlacements);
        return bundle;
    }
}
