/* Stand-in for the client's CSI API: which entries of a folder to list, from a position. */
package com.ibm.csi.types;

public class DocumentListingProfile {
	private CollectionPosition _start = new CollectionPosition();
	private int _maxEntries = Integer.MAX_VALUE;

	public void setStart(CollectionPosition start) {
		_start = start;
	}

	public void setMaxEntries(int maxEntries) {
		_maxEntries = maxEntries;
	}

	public CollectionPosition getStart() {
		return _start;
	}

	public int getMaxEntries() {
		return _maxEntries;
	}
}
