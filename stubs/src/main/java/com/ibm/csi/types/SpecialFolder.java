/* Stand-in for the client's CSI API: the special folders of a store, by alias. */
package com.ibm.csi.types;

public enum SpecialFolder {
	RECENT_COLLABORATIONS("Recent Collaborations"); //$NON-NLS-1$

	private final String _name;

	SpecialFolder(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}
}
