package com.teltevik.analytics.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Map of statistic name to Statistic; concurrent, so lookups and updates may come from several
 * threads.
 */
public class Statistics extends ConcurrentHashMap<String, Statistic> {

	private static final long serialVersionUID = -8837006750327885446L;

	public Statistic ensure(String key) {
		Statistic result;
		if (containsKey(key)) {
			result = get(key);
		} else {
			// putIfAbsent keeps the Statistic another thread may have stored since the check.
			putIfAbsent(key, new Statistic());
			result = get(key);
		}

		return result;
	}

	@Override
	public String toString() {
		final StringBuilder result = new StringBuilder();
		result.append("\n");
		result.append("-------- Safe Client Statistics --------\n");
		// Entries appear in the map's iteration order, not in the order keys were first added.
		for (final Map.Entry<String, Statistic> entry : this.entrySet()) {
			result.append(String.format(
					"%s : %s\n",
					entry.getKey(),
					entry.getValue().toString()
					)
			);
		}
		result.append("----------------------------------------\n");
		return result.toString();
	}

	public void update(final String key, final double value) {
		
		// Don't use ensure here please!
		
		// This is thread safe because it is concurrent hash map
		if (!this.containsKey(key)) {
			// putIfAbsent keeps whichever Statistic was stored first if another thread inserted
			// one after the check, so all callers update the same instance.
			this.putIfAbsent(key, new Statistic());
		}
	
		final Statistic stat = this.get(key);
		stat.update(value);
	}
}
