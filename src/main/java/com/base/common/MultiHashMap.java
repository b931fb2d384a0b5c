/*
 * Maps each key to an ArrayList of distinct values, creating the list on a key's first put. get
 * returns the live list, or null for a key never put or since removed; removeValue deletes a value
 * from every key's list but leaves empty lists in the map.
 */
package com.base.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * MultiHashMap实现了一个映射表，里面允许一个对像存在多个值
 */
public class MultiHashMap<K, V> {
	private HashMap<K, ArrayList<V>> model;

	public MultiHashMap() {
		this(16);
	}

	public MultiHashMap(int cap) {
		// Capacities below 8 are raised to 8, so MultiHashMap(4) starts at 8 and the no-argument
		// form at 16.
		model = new HashMap<K, ArrayList<V>>(cap < 8 ? 8 : cap);
	}

	public ArrayList<V> get(K key) {
		return model.get(key);
	}

	public boolean isEmpty() {
		return model.isEmpty();
	}

	public void put(K key, V value) {
		ArrayList<V> arrayList = model.get(key);
		if (arrayList == null) {
			arrayList = new ArrayList<V>();
			model.put(key, arrayList);
		}
		if (!arrayList.contains(value)) {
			arrayList.add(value);
		}
	}

	public ArrayList<V> remove(K key) {
		return model.remove(key);
	}

	public void removeValue(V value) {
		Iterator<Map.Entry<K, ArrayList<V>>> itor = model.entrySet().iterator();
		while (itor.hasNext()) {
			Map.Entry<K, ArrayList<V>> entry = itor.next();
			ArrayList<V> list = entry.getValue();
			int i = 0;
			while (i < list.size()) {
				V object = list.get(i);
				// After a removal i is not advanced, because the next element shifts down into
				// slot i.
				if (object == value || (object != null && object.equals(value)))
					entry.getValue().remove(value);
				else
					i++;
			}
		}
	}

}
