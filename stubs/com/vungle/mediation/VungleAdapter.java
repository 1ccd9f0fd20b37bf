// Stand-in for Vungle's AdMob mediation adapter com.vungle.mediation.VungleAdapter (ad SDK, not
// rebuilt): its presence is what MediationHelper probes for.
package com.vungle.mediation;

public class VungleAdapter {
}
