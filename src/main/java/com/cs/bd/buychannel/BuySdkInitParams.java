package com.cs.bd.buychannel;

/**
 * What the host hands BuyChannelApi.init; made by its Builder.
 */
public class BuySdkInitParams {

	/**
	 * Sends the host's protocol 19 (basic info) once the buy channel is known.
	 */
	public interface IProtocal19Handler {
		void uploadProtocal19();
	}

	public final String mChannel;
	public final int mFunId;
	public final String mCid;
	public final IProtocal19Handler mProtocal19Handler;
	public final String mInterfaceName;
	public final String mComeFrom;
	public final boolean mIsOldUserWithoutSdk;
	public final String mOldBuyChannel;

	private BuySdkInitParams(Builder builder) {
		mChannel = builder.mChannel;
		mFunId = builder.mFunId;
		mCid = builder.mCid;
		mProtocal19Handler = builder.mProtocal19Handler;
		mInterfaceName = builder.mInterfaceName;
		mComeFrom = builder.mComeFrom;
		mIsOldUserWithoutSdk = builder.mIsOldUserWithoutSdk;
		mOldBuyChannel = builder.mOldBuyChannel;
	}

	public static class Builder {
		private final String mChannel;
		private final int mFunId;
		private final String mCid;
		private final IProtocal19Handler mProtocal19Handler;
		private final String mInterfaceName;
		private final String mComeFrom;
		private boolean mIsOldUserWithoutSdk;
		private String mOldBuyChannel;

		/**
		 * @param flag the caller passes false; nothing here says what it means, so it is not kept
		 */
		public Builder(String channel, int funId, String cid, IProtocal19Handler handler, boolean flag,
				String interfaceName, String comeFrom) {
			mChannel = channel;
			mFunId = funId;
			mCid = cid;
			mProtocal19Handler = handler;
			mInterfaceName = interfaceName;
			mComeFrom = comeFrom;
		}

		public Builder isOldUserWithoutSdk(boolean isOldUserWithoutSdk) {
			mIsOldUserWithoutSdk = isOldUserWithoutSdk;
			return this;
		}

		public Builder oldBuyChannel(String oldBuyChannel) {
			mOldBuyChannel = oldBuyChannel;
			return this;
		}

		public BuySdkInitParams build() {
			return new BuySdkInitParams(this);
		}
	}
}
