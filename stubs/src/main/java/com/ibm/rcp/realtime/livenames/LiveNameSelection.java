/* Stand-in for the client's live names: a selected live name. */
package com.ibm.rcp.realtime.livenames;

public class LiveNameSelection {
	private final LiveName _liveName;

	public LiveNameSelection(LiveName liveName) {
		_liveName = liveName;
	}

	public LiveName getLiveName() {
		return _liveName;
	}

	public String toString() {
		return _liveName.getDisplayName() != null ? _liveName.getDisplayName() : _liveName.getName();
	}
}
