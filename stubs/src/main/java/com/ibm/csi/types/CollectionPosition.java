/* Stand-in for the client's CSI API: the 1-based position of an entry in a folder, e.g. "3". */
package com.ibm.csi.types;

public class CollectionPosition {
	private final String _position;

	public CollectionPosition() {
		this("1"); //$NON-NLS-1$
	}

	public CollectionPosition(String position) {
		_position = position;
	}

	public int toIndex() {
		return Integer.parseInt(_position) - 1;
	}

	public String toString() {
		return _position;
	}
}
