// Stand-in for the ad SDK core's com.cs.bd.ad.bean.AdInfoBean (the ad service, not rebuilt): one
// of the ad centre's own ads.
package com.cs.bd.ad.bean;

public class AdInfoBean {

    private final int mMapId;

    public AdInfoBean(int mapId) {
        mMapId = mapId;
    }

    public int getMapId() {
        return mMapId;
    }
}
