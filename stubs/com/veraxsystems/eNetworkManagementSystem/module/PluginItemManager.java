/* Stand-in for the host system's API, written from the calls of the Broadsoft Network Server module alone. */
package com.veraxsystems.eNetworkManagementSystem.module;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Holds a plug-in's sensors or counters by name, each under its category. */
public class PluginItemManager<T> implements Serializable {

	private static final long serialVersionUID = 0;
	private final Map<String, T> items = new HashMap<String, T>();
	private final Map<String, String> categories = new HashMap<String, String>();

	public void add(String category, T item, String name) {
		items.put(name, item);
		categories.put(name, category);
	}

	public T get(String name) {
		return items.get(name);
	}

	public String getCategory(String name) {
		return categories.get(name);
	}
}
