/*
 * Picks a server address from a fixed pool at random, with probability proportional to each
 * address's weight. getRandomIpBean sorts the shared static list by descending weight and shifts
 * all weights up if any is negative. It then lays the heaviest 80 percent or so of entries out as
 * adjacent integer ranges and returns the entry whose range holds a random draw. IpBean pairs an
 * address with a weight that callers can raise or lower between draws, and one static lock guards
 * both those changes and the selection.
 */
package com.cs.statistic.connect;

import android.support.annotation.NonNull;

import com.cs.statistic.utiltool.UtilTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class IpSwitchController {
	
	/**IP列表*/
	private static ArrayList<IpBean> sIpBeanList = new ArrayList<IpBean>();
	
	static {
		// Every address starts at weight 100, so early draws are spread evenly across the eligible
		// entries.
		sIpBeanList.add(new IpBean("203.0.113.1", 100));
		sIpBeanList.add(new IpBean("203.0.113.2", 100));
		sIpBeanList.add(new IpBean("203.0.113.3", 100));
		sIpBeanList.add(new IpBean("203.0.113.4", 100));
		sIpBeanList.add(new IpBean("203.0.113.5", 100));
		sIpBeanList.add(new IpBean("203.0.113.6", 100));
		sIpBeanList.add(new IpBean("203.0.113.7", 100));
		sIpBeanList.add(new IpBean("203.0.113.8", 100));
		sIpBeanList.add(new IpBean("203.0.113.9", 100));
		sIpBeanList.add(new IpBean("203.0.113.10", 100));
		sIpBeanList.add(new IpBean("203.0.113.11", 100));
		sIpBeanList.add(new IpBean("203.0.113.12", 100));
		sIpBeanList.add(new IpBean("203.0.113.13", 100));
		sIpBeanList.add(new IpBean("203.0.113.14", 100));
		sIpBeanList.add(new IpBean("203.0.113.15", 100));
		sIpBeanList.add(new IpBean("203.0.113.16", 100));
		sIpBeanList.add(new IpBean("203.0.113.17", 100));
		sIpBeanList.add(new IpBean("203.0.113.18", 100));
		sIpBeanList.add(new IpBean("203.0.113.19", 100));
		sIpBeanList.add(new IpBean("203.0.113.20", 100));
		sIpBeanList.add(new IpBean("203.0.113.21", 100));
		sIpBeanList.add(new IpBean("203.0.113.22", 100));
		sIpBeanList.add(new IpBean("203.0.113.23", 100));
	}
	
	/**
	 * 以权重概率返回一个IP
	 * @return IP地址
	 */
	public static IpBean getRandomIpBean() {
		// This is the same lock the weight mutators take, so weights cannot change while sorting,
		// offsetting and range building are in progress.
		synchronized (IpBean.sLock) {
			// 根据权重weight对IP从大到小排序
			Collections.sort(sIpBeanList);
			// 以权重最小的IP来确定权重偏移
			int offset = 0;
			int randomMax = 0;
			// After the descending sort, the last entry has the lowest weight. If it is negative,
			// every weight is permanently raised by its magnitude, so weights 5 and -3 become 8
			// and 0.
			IpBean lowestIpBean = sIpBeanList.get(sIpBeanList.size() - 1);
			if (lowestIpBean.getWeight() < 0) {
				offset = -lowestIpBean.getWeight();
			} 
			if (offset > 0) {
				// 偏移，保证权重值都不小于0
				for (int i = 0; i < sIpBeanList.size(); i++) {
					IpBean ipBean = sIpBeanList.get(i);
					ipBean.addWeightOffset(offset);
				}
			}
			// only choice 80%
			int using = (int) ((sIpBeanList.size() - 1) * 0.8);
			IpBean ipBean = null;
			// Each entry gets the inclusive range [left, left + weight], which starts right after
			// the previous one. An entry of weight w therefore covers w + 1 numbers. For example,
			// weights 100 and 100 give [0,100] and [101,201], and randomMax ends at 202.
			for (int i = 0; i <= using; i++) {
				ipBean = sIpBeanList.get(i);
				ipBean.mLeftBorder = ipBean.mRightBorder = 0;
				if (i > 0) {
					ipBean.mLeftBorder = sIpBeanList.get(i - 1).mRightBorder + 1;
				}
				ipBean.mRightBorder = ipBean.mLeftBorder + ipBean.mWeight;
				randomMax = ipBean.mRightBorder + 1;
			}
			if (UtilTool.isEnableLog()) {
				for (int i = 0; i < sIpBeanList.size(); i++) {
					ipBean = sIpBeanList.get(i);
					UtilTool.logStatic("ip: " + ipBean.mIp + " -- weight: " + ipBean.mWeight);
				}
			}
			// get IP
			if (randomMax > 0) {
				Random random = new Random();
				int randomNumber = random.nextInt(randomMax);
				for (int i = 0; i <= using; i++) {
					ipBean = sIpBeanList.get(i);
					if (randomNumber >= ipBean.mLeftBorder && randomNumber <= ipBean.mRightBorder) {
						return ipBean;
					}
				}
			}
			return null;
		}
	}
	
	/** IP bean **/
	public static class IpBean implements Comparable<IpBean> {
		
		private String mIp;
		
		private int mWeight;
		
		private int mLeftBorder;
		
		private int mRightBorder;
		
		/**
		 * This zero-length array serves only as a monitor shared by all IpBean instances and by
		 * getRandomIpBean.
		 */
		private static byte[] sLock = new byte[0];
		
		public IpBean(String ip, int weight) {
			mIp = ip;
			mWeight = weight;
		}
		
		/**
		 * The increment stops at Integer.MAX_VALUE, and reduceWeight likewise stops at
		 * Integer.MIN_VALUE.
		 */
		public void addWeight() {
			synchronized (sLock) {
				if (mWeight < Integer.MAX_VALUE) {
					mWeight++;
				}
			}
		}
		
		public void addWeightOffset(int offset) {
			synchronized (sLock) {
				mWeight += offset;
			}
		}
		
		public void reduceWeight() {
			synchronized (sLock) {
				if (mWeight > Integer.MIN_VALUE) {
					mWeight--;
				}
			}
		}

		/**
		 * Reverses the natural order so that Collections.sort puts the highest weight first.
		 */
		@Override
		public int compareTo(@NonNull IpBean ipBean) {
			if (ipBean.mWeight > mWeight) {
				return 1;
			} else if (ipBean.mWeight < mWeight) {
				return -1;
			} else {
				return 0;
			}
		}
		
		public String getIp() {
			return mIp;
		}
		
		public int getWeight() {
			return mWeight;
		}
		
	}
	
}
