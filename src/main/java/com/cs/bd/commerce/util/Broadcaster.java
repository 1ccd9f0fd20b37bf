/*
 * Keeps a lock-guarded list of observers and delivers each broadcast synchronously, on the
 * caller's thread, to every non-null observer. The list is created on the first registration and
 * dropped by clearAllObserver. Because broadcast copies the list under the lock and then calls
 * observers outside it, observers may register or unregister during delivery; such changes only
 * affect later broadcasts.
 */
package com.cs.bd.commerce.util;

import java.util.ArrayList;

/**
 * <br>
 * 类描述: 广播器<br>
 * 功能详细描述:用于添加，移除广播接收器并进行广播 （点对点）<br>
 */
public class Broadcaster {
	private ArrayList<BroadcastObserver> mObservers;
	/** 同步锁 */
	private Object mLocker = new Object();

	/**
	 * 注册广播接收器
	 * 
	 * @param oberver
	 */
	public void registerObserver(BroadcastObserver oberver) {
		if (oberver != null) {
			synchronized (mLocker) {
				if (mObservers == null) {
					mObservers = new ArrayList<BroadcastObserver>();
				}
				try {
					// Uses equals, so an observer equal to one already registered is not added
					// twice.
					if (mObservers.indexOf(oberver) < 0) {
						mObservers.add(oberver);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 解除广播接收器
	 * 
	 * @param observer
	 *            :要解除的广播接收器
	 * @return :如果成功解除，则返回true，否则false
	 */
	public boolean unregisterObserver(BroadcastObserver observer) {
		synchronized (mLocker) {
			// Returns false if the observer was never registered or the list was cleared.
			return mObservers == null ? false : mObservers.remove(observer);
		}
	}

	/**
	 * 清空所有广播接受者
	 */
	public void clearAllObserver() {
		synchronized (mLocker) {
			if (mObservers != null) {
				mObservers.clear();
				mObservers = null;
			}
		}
	}

	/**
	 * 广播该消息
	 * 
	 * @param msgId
	 *            :该消息对应的id
	 * @param objects
	 *            :消息对应的具体数据
	 */
	public void broadcast(int msgId, int param, Object... objects) {
		ArrayList<BroadcastObserver> observers = null;
		synchronized (mLocker) {
			if (mObservers != null) {
				// The shallow copy lets callbacks run without holding mLocker and avoids
				// concurrent modification while iterating.
				observers = (ArrayList<BroadcastObserver>) mObservers.clone();
			}
		}
		if (observers != null) {
			for (BroadcastObserver boserver : observers) {
				if (boserver != null) {
					// An exception thrown by an observer propagates to the caller and skips the
					// observers after it.
					boserver.onBroadcastMsg(msgId, param, objects);
				}
			}
		}
	}

	public interface BroadcastObserver {
		public void onBroadcastMsg(int msgId, int param, Object... objects);
	}
}
