// Stand-in for the Google Analytics library: builds an event's fields as a map for EasyTracker.send.
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> mMap = new LinkedHashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		// Plain key names here, unlike the library's Fields keys and hit type.
		builder.mMap.put("category", category);
		builder.mMap.put("action", action);
		builder.mMap.put("label", label);
		if (value != null) {
			builder.mMap.put("value", value.toString());
		}
		return builder;
	}

	public Map<String, String> build() {
		return new LinkedHashMap<String, String>(mMap);
	}
}
