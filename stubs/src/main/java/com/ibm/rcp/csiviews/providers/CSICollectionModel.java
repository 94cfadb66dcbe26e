/*
 * Stand-in for the client's CSI views: the collection model of a viewer over a runtime folder; as content provider it
 * gives the documents beneath the category that is the viewer's input.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.DocumentListingProfile;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class CSICollectionModel implements IStructuredContentProvider {
	private final IApplicationType _application;
	private IRuntimeFolder _runtimeFolder;

	public CSICollectionModel(IApplicationType application) {
		_application = application;
	}

	public void setRuntimeFolder(IRuntimeFolder runtimeFolder) {
		_runtimeFolder = runtimeFolder;
	}

	public IRuntimeFolder getRuntimeFolder() {
		return _runtimeFolder;
	}

	public Folder getOutlineEntry() {
		return _runtimeFolder.getFolder();
	}

	public Object[] getElements(Object input) {
		List<DocumentSummary> documents = new ArrayList<DocumentSummary>();
		IContentDelegate content = CSIDelegateUtil.getContentDelegate(_application.getDBUrl());
		if (!(input instanceof DocumentSummary) || ((DocumentSummary) input).getPosition() == null || content == null)
			return documents.toArray();
		DocumentListingProfile profile = new DocumentListingProfile();
		profile.setStart(((DocumentSummary) input).getPosition());
		try {
			List<DocumentSummary> entries = content.getDocumentSummaries(
					CSIDelegateUtil.getDocumentStoreKey(_application.getDBUrl()), _runtimeFolder, profile);
			// the listing starts with the category itself and ends before the next category
			for (int i = 1; i < entries.size() && !entries.get(i).isCategory(); i++)
				documents.add(entries.get(i));
		} catch (ServiceException e) {
			throw new IllegalStateException(e);
		}
		return documents.toArray();
	}
}
