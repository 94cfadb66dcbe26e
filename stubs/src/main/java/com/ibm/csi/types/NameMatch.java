/* Stand-in for the client's CSI API: one directory entry that matched a looked-up name. */
package com.ibm.csi.types;

import java.util.List;

public class NameMatch {
	private final List<NameAttribute> _attributes;

	public NameMatch(List<NameAttribute> attributes) {
		_attributes = attributes;
	}

	public List<NameAttribute> getAttributes() {
		return _attributes;
	}
}
