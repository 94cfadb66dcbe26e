/* Stand-in for the client's CSI API: gives the design of the folders of a document store. */
package com.ibm.csi;

import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.ServiceException;

public interface IDesignDelegate {
	FolderDesign getFolderDesign(IDocumentStoreKey store, IRuntimeFolder folder) throws ServiceException;
}
