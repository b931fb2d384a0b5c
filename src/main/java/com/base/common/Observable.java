/*
 * Keeps observers per integer event code in a MultiHashMap and calls onNotify on each one listed
 * under the notified code. Every read and change of the registry holds this object's lock, but
 * notify copies the list under the lock and calls observers outside it, so a callback may add or
 * remove listeners without a concurrent modification error.
 */
package com.base.common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.Logger;

/**
 * 
 * Observable的行为类似java.util.Observable
 */
public class Observable {
	private static final String TAG = "Observable";

	private final MultiHashMap<Integer, Observer> observers = new MultiHashMap<Integer, Observer>(12);

	public int getListenerCount(int key) {
		synchronized (this) {
			ArrayList<Observer> list = observers.get(key);
			return list != null ? list.size() : 0;
		}
	}

	public boolean hasListener(int key) {
		return getListenerCount(key) > 0;
	}

	/**
	 * 
	 * @see 即使同一个Observer被添加多次, 则Observer的更新也是不会重复的, 只执行一次
	 */
	public void addListener(int flag, Observer obj) {
		synchronized (this) {
			WeakReference<Observer> ol = new WeakReference<Observer>(obj);

			// The observer taken from the reference is stored directly, and put skips one already
			// listed under this flag.
			observers.put(flag, ol.get());
		}
	}

	public void setListener(int flag, WeakReference<Observer> ol) {
		synchronized (this) {
			observers.remove(flag);
			// A cleared reference stores null here, which notify then skips.
			observers.put(flag, ol.get());
		}
	}

	public void remove(Observer obj) {
		synchronized (this) {
			observers.removeValue(obj);
		}
	}

	public void notify(Object from, int what, Object... args) {
		Logger.debug(TAG, what);
		Observer[] copy;
		synchronized (this) {
			ArrayList<Observer> list = observers.get(what);
			if (list == null) {
				return;
			}

			copy = new Observer[list.size()];
			list.toArray(copy);
		}
		for (Observer i : copy) {
			try {
				if (i != null)
					i.onNotify(from, what, args);
			} catch (Exception e) {
				// One observer's exception is logged and the rest are still notified.
				Logger.error(TAG, e.getMessage(), e);
			}
		}
	}

	public void notify(int what, Object... args) {

		notify(null, what, args);
	}
}
