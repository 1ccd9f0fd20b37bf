/*
 * Groups private fields describing one subscription item: ids, price module, label, config ids,
 * display texts and a banner.
 */
package com.cs.bd.subscribe.abtest;

public class SubscribeBean {
    private String mSubscribeId;
    private String mPriceModule;
    private String mLabel;
    private int mCfgId;
    private int mCfgTbId;
    private String name;
    private String more_name;
    private String title;
    private String description;
    private String banner;

}
