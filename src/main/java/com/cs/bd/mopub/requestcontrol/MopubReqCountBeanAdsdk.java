package com.cs.bd.mopub.requestcontrol;

/**
 * A request count kept per gaid and dilute position.
 */
public class MopubReqCountBeanAdsdk extends MopubReqCountBean {

    /**
     * Counts are kept apart per position under the same gaid and hour.
     */
    private final int mPosition;

    public MopubReqCountBeanAdsdk(int reqCount, long lastOneHourBeginTime, String gaid, int position) {
        super(reqCount, lastOneHourBeginTime, gaid);
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
