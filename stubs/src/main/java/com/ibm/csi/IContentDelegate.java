/* Stand-in for the client's CSI API: reads the entries of the folders of a document store. */
package com.ibm.csi;

import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.DocumentListingProfile;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.FindByKeyProfile;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SpecialFolder;

import java.util.List;

public interface IContentDelegate {
	Folder getSpecialFolder(IDocumentStoreKey store, SpecialFolder folder) throws ServiceException;

	List<DocumentSummary> findDocumentSummaries(IDocumentStoreKey store, IRuntimeFolder folder, FindByKeyProfile profile)
			throws ServiceException;

	List<DocumentSummary> getDocumentSummaries(IDocumentStoreKey store, IRuntimeFolder folder, DocumentListingProfile profile)
			throws ServiceException;
}
