/* Stand-in for the client's CSI API: the result of a directory lookup, a Name for each looked-up name. */
package com.ibm.csi.types;

import java.util.List;

public class NameLookup {
	private final List<Name> _names;

	public NameLookup(List<Name> names) {
		_names = names;
	}

	public List<Name> getNames() {
		return _names;
	}
}
