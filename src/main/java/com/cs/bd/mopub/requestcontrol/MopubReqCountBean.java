package com.cs.bd.mopub.requestcontrol;

/**
 * One gaid's MoPub request count within the hour that began at lastOneHourBeginTime.
 */
public class MopubReqCountBean {

    /**
     * Immutable: a changed count or a new hour needs a new bean.
     */
    private final int mReqCount;
    private final long mLastOneHourBeginTime;
    private final String mGaid;

    /**
     * The count belongs to the hour that started at lastOneHourBeginTime.
     */
    public MopubReqCountBean(int reqCount, long lastOneHourBeginTime, String gaid) {
        mReqCount = reqCount;
        mLastOneHourBeginTime = lastOneHourBeginTime;
        mGaid = gaid;
    }

    public int getReqCount() {
        return mReqCount;
    }

    public long getLastOneHourBeginTime() {
        return mLastOneHourBeginTime;
    }

    public String getGaid() {
        return mGaid;
    }
}
