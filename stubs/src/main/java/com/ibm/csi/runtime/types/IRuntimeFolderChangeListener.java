/* Stand-in for the client's CSI API: told of the changes of a runtime folder. */
package com.ibm.csi.runtime.types;

public interface IRuntimeFolderChangeListener {
	void actionsChanged(IRuntimeFolder folder);

	void focusChanged(IRuntimeFolder folder, RuntimeFolderState state);

	void contentChanged(IRuntimeFolder folder, RuntimeFolderState state);

	void designChanged(IRuntimeFolder folder, RuntimeFolderState state);

	void documentStateChanged(IRuntimeFolder folder);
}
