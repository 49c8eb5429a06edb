/* Stand-in for the SDK's repackaged Google Analytics v2 library (GA's servers cannot be reached here): turns a hit's fields into the parameters sent, each under its wire name where the model gives one. */
package teltevik.com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

class HitBuilder {
	static Map<String, String> generateHitParams(Map<String, String> wireNames, Map<String, String> hit) {
		Map<String, String> params = new HashMap<String, String>();
		for (Map.Entry<String, String> field : hit.entrySet()) {
			String name = wireNames.get(field.getKey());
			params.put(name == null ? field.getKey() : name, field.getValue());
		}
		return params;
	}
}
