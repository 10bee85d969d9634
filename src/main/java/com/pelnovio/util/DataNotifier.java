/*
 * Sends change events to the listeners registered for a key, using two parallel lists that hold
 * each key beside its listener under the instance lock.
 */
package com.pelnovio.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps listeners by key and tells them when a key changes. Listeners are called on the thread
 * that notifies.
 */
public class DataNotifier<K, V> {

	public interface ChangeListener<K, V> {
		void onChange(K key, V value);
	}

	private final List<K> keys = new ArrayList<K>();
	private final List<ChangeListener<K, V>> listeners = new ArrayList<ChangeListener<K, V>>();

	public synchronized void addListener(K key, ChangeListener<K, V> listener) {
		keys.add(key);
		listeners.add(listener);
	}

	public synchronized void removeListener(ChangeListener<K, V> listener) {
		// Runs backwards so a removal never shifts an index still to be checked; a listener
		// registered under several keys loses every entry.
		for (int i = listeners.size() - 1; i >= 0; i--) {
			if (listeners.get(i) == listener) {
				keys.remove(i);
				listeners.remove(i);
			}
		}
	}

	public void notifyChange(K key, V value) {
		// Matches are copied under the lock and called after it, so a listener can add or remove
		// listeners from inside onChange.
		List<ChangeListener<K, V>> targets = new ArrayList<ChangeListener<K, V>>();
		synchronized (this) {
			for (int i = 0; i < keys.size(); i++) {
				if (keys.get(i).equals(key)) {
					targets.add(listeners.get(i));
				}
			}
		}
		for (ChangeListener<K, V> listener : targets) {
			listener.onChange(key, value);
		}
	}
}
