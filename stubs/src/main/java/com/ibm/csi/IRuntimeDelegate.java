/* Stand-in for the client's CSI API: the runtime state of opened folders. */
package com.ibm.csi;

import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.ServiceException;

public interface IRuntimeDelegate {
	RuntimeFolderState getFolderState(IRuntimeFolder folder) throws ServiceException;

	void selectDocument(IRuntimeFolder folder, Object documentKey) throws ServiceException;
}
