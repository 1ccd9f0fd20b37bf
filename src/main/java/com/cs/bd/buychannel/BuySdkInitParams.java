package com.cs.bd.buychannel;

/**
 * What the host hands BuyChannelApi.init; made by its Builder.
 */
public class BuySdkInitParams {

	/**
	 * Sends the host's protocol 19 (basic info) once the buy channel is known.
	 */
	public interface IProtocal19Handler {
		/**
		 * Called after each install conversion answer, once the channel is stored.
		 */
		void uploadProtocal19();
	}

	public final int mFunId;
	public final IProtocal19Handler mProtocal19Handler;
	public final boolean mIsOldUserWithoutSdk;
	/**
	 * Read only when mIsOldUserWithoutSdk is true; null then means organic.
	 */
	public final String mOldBuyChannel;

	private BuySdkInitParams(Builder builder) {
		mFunId = builder.mFunId;
		mProtocal19Handler = builder.mProtocal19Handler;
		mIsOldUserWithoutSdk = builder.mIsOldUserWithoutSdk;
		mOldBuyChannel = builder.mOldBuyChannel;
	}

	/**
	 * Both old-user settings are optional and default to false and null. build copies the values,
	 * so builder changes made afterwards don't reach a built params.
	 */
	public static class Builder {
		private final int mFunId;
		private final IProtocal19Handler mProtocal19Handler;
		private boolean mIsOldUserWithoutSdk;
		private String mOldBuyChannel;

		/**
		 * Only the function id and the handler are read; the channel, cid, flag, interface name and
		 * source are not kept.
		 */
		public Builder(String channel, int funId, String cid, IProtocal19Handler handler, boolean flag,
				String interfaceName, String comeFrom) {
			mFunId = funId;
			mProtocal19Handler = handler;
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
