/*
 * A process-wide event bus. Listeners register through a weakly held list, and dispatch passes a
 * sender and an event string to every listener still alive. getInstance lazily builds the one
 * shared instance with double-checked locking.
 */
package com.talmerix.vicinity.commonlibrary.util;

/**全局事件分发，监听者以弱引用保存*/

public class CallbackRegistry {
	public interface Listener {

		void onEvent(Object sender, String event);
	}

	private static CallbackRegistry instance;
	private WeakListenerList<Listener> listeners = new WeakListenerList<Listener>();

	public static CallbackRegistry getInstance() {
		if (instance == null) {
			synchronized (CallbackRegistry.class) {
				if (instance == null) {
					instance = new CallbackRegistry();
				}
			}
		}
		return instance;
	}

	private CallbackRegistry() {

	}

	/** 添加监听   */
	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	/** 移除监听  */
	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	/**
	 * Runs each live listener in registration order, on the caller's thread, while the list's lock
	 * is held.
	 */
	public void dispatch(final Object sender, final String event) {
		this.listeners.forEach(new WeakListenerList.Action<CallbackRegistry.Listener>() {
			@Override
			public void invoke(Listener listener) {
				if (null != listener) {
					listener.onEvent(sender, event);
				}
			}
		});
	}
}
