/*
 * Holds client settings that are fixed once built: newBuilder returns an empty Builder, chained
 * setters each store one value and return that same builder, and build copies every builder field
 * into the final fields of a new ClientInfo. Any value never set stays at the Java default: null
 * for objects, false for booleans and 0 for the timestamp.
 */
package com.cs.bd.subscribe.client;

public class ClientInfo
{

	public final UtmSrcInfo utmSrcInfo;
	public final boolean isUpgrade;
	public final long installTimeStamp;
	public final boolean isTestServer;
	public final String gpBillingBse64PublicKey;
	public final String isUserId;

	/**
	 * Private, so build is the only way to create an instance; changing the builder afterwards
	 * does not alter an object already built from it.
	 */
	private ClientInfo(Builder builder) {
		this.utmSrcInfo = builder.mUtmSrcInfo;
		this.isUpgrade = builder.mIsUpgrade;
		this.installTimeStamp = builder.mInstallTimeStamp;
		this.isTestServer = builder.mIsTestServer;
		this.gpBillingBse64PublicKey = builder.mGpBillingBse64PublicKey;
		this.isUserId = builder.mUserId;
	}

	@Override
	public String toString()
	{
		// Calls utmSrcInfo.toString directly, so utmSrcInfo must have been set on the builder
		// before this runs, or a NullPointerException is thrown.
		return "[ClientInf:utmSrcInfo=(" + utmSrcInfo.toString() + ") isUpgrade=" + isUpgrade + " installTimeStamp="
				+ installTimeStamp + " isTestServer=" + isTestServer + " gpBillingBse64PublicKey=" + gpBillingBse64PublicKey + " isUserId=" + isUserId + "]";
	}
	
	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {

		private UtmSrcInfo mUtmSrcInfo;
		private boolean mIsUpgrade;
		private long mInstallTimeStamp;
		private boolean mIsTestServer;
		private String mGpBillingBse64PublicKey;
		private String mUserId;

		/**
		 * Private, so builders come only from newBuilder.
		 */
		private Builder() {
		}

		public Builder utmSrcInfo(UtmSrcInfo utmSrcInfo) {
			this.mUtmSrcInfo = utmSrcInfo;
			return this;
		}

		public Builder isUpgrade(boolean isUpgrade) {
			this.mIsUpgrade = isUpgrade;
			return this;
		}

		public Builder installTimeStamp(long installTimeStamp) {
			this.mInstallTimeStamp = installTimeStamp;
			return this;
		}

		public Builder isTestServer(boolean isTestServer) {
			this.mIsTestServer = isTestServer;
			return this;
		}
		
		public Builder gpBillingBse64PublicKey(String base64PublicKey) {
			this.mGpBillingBse64PublicKey = base64PublicKey;
			return this;
		}
		
		public Builder isUserId(String userId) {
			this.mUserId = userId;
			return this;
		}

		public ClientInfo build() {
			return new ClientInfo(this);
		}
	}
}
