/* Stand-in for the client's CSI API: the state of a runtime folder, loading or loaded. */
package com.ibm.csi.runtime.types;

public class RuntimeFolderState {
	private final boolean _loading;

	public RuntimeFolderState(boolean loading) {
		_loading = loading;
	}

	public boolean isLoading() {
		return _loading;
	}
}
