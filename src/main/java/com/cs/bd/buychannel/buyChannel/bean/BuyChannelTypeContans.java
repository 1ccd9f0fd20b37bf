/*
 * Channel type codes stored as strings. Organic is "1", channels with volume are "0", and Google
 * adwords is "5". Compare them with equals.
 */
package com.cs.bd.buychannel.buyChannel.bean;

public class BuyChannelTypeContans {
	
	/**
	 * 原始渠道
	 */
	public static final String TYPE_ORGANIC = "1";
	
	/**
	 * 非Google报备渠道
	 */
	public static final String TYPE_NOT_GP = "2";
	
	/**
	 * GP报备的渠道
	 */
	public static final String TYPE_GP = "3";
	
	/**
	 * Facebook广告
	 */
	public static final String TYPE_FB = "4";
	
	/**
	 * Google广告（adwords）
	 */
	public static final String TYPE_ADWORDS = "5";

	/**
	 * 带量渠道
	 */
	public static final String TYPE_WITHCOUNT = "0";

}
