package com.cs.statistic.beans;

/**
 * One option of StatisticsManager.uploadStaticDataForOptions: an option id and its value.
 */
public class OptionBean {

	/** Send the record now (value true), with every record still queued. */
	public static final int OPTION_INDEX_SEND_NOW = 0;
	/** Send the record now (value true), as OPTION_INDEX_SEND_NOW does. */
	public static final int OPTION_INDEX_REAL_TIME = 3;

	private int mOptionID;

	private Object mOptionValue;

	public OptionBean(int id, Object value) {
		mOptionID = id;
		mOptionValue = value;
	}

	/**
	 * Whether this option asks for the record to be sent now.
	 */
	public boolean isSendNow() {
		// Either id counts, but only with the value Boolean.TRUE; null, a "true" string or any
		// other value gives false.
		return (mOptionID == OPTION_INDEX_SEND_NOW || mOptionID == OPTION_INDEX_REAL_TIME)
				&& Boolean.TRUE.equals(mOptionValue);
	}
}
