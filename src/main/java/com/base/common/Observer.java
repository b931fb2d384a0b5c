package com.base.common;

/**
 * Callbacks run outside the Observable lock and may change listeners.
 */
public interface Observer {
	/**
	 * Observer本身即可以对多个action进行处理, 推荐一个action做一个Observer
	 * 
	 * @param from
	 *            通知的Subject
	 * @param action
	 *            Subject的action
	 * @param args
	 *            对action的参数
	 */
	void onNotify(Object from, int action, Object... args);
}
