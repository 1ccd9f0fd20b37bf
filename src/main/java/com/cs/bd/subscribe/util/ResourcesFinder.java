package com.cs.bd.subscribe.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 按名称查找宿主的资源（宿主的R类不可用时）
 */
public class ResourcesFinder {

    private final Context mContext;
    private final Resources mResources;

    public ResourcesFinder(Context context) {
        mContext = context;
        mResources = context.getResources();
    }

    /**
     * @throws Resources.NotFoundException when the host has no such resource
     */
    public String getString(String name) {
        return mResources.getString(getId(name, "string"));
    }

    public boolean getBoolean(String name) {
        return mResources.getBoolean(getId(name, "bool"));
    }

    public int getInteger(String name) {
        return mResources.getInteger(getId(name, "integer"));
    }

    private int getId(String name, String type) {
        // getIdentifier returns 0 for a name missing from the host package, and the Resources
        // getters throw NotFoundException for id 0, so all three getters throw then.
        return mResources.getIdentifier(name, type, mContext.getPackageName());
    }
}
