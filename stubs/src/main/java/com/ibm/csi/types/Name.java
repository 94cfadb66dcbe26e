/* Stand-in for the client's CSI API: one looked-up name and its directory matches. */
package com.ibm.csi.types;

import java.util.List;

public class Name {
	private final List<NameMatch> _matches;

	public Name(List<NameMatch> matches) {
		_matches = matches;
	}

	public List<NameMatch> getMatches() {
		return _matches;
	}
}
