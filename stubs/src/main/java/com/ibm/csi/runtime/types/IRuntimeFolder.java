/* Stand-in for the client's CSI API: a folder opened in the client's runtime, loaded in the background. */
package com.ibm.csi.runtime.types;

import com.ibm.csi.types.Folder;

public interface IRuntimeFolder {
	void addChangeListener(IRuntimeFolderChangeListener listener);

	void removeChangeListener(IRuntimeFolderChangeListener listener);

	Object getUniqueId();

	Folder getFolder();
}
