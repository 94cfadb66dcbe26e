/* Stand-in for the client's business cards: the ids of a person, by kind (e.g. "notesId"). */
package com.ibm.rcp.bizcard.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class BCPersonIDimpl {
	private final Map<String, String> _ids = new LinkedHashMap<String, String>();

	public void set(String kind, String id) {
		_ids.put(kind, id);
	}

	public String get(String kind) {
		return _ids.get(kind);
	}
}
