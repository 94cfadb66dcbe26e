/*
 * Stand-in for the client's CSI API: an open document store, the client's collaborations store,
 * with its content, design and runtime delegates. Its folders are NotesRuntimeFolders.
 */
package com.ibm.csi.notes;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.DocumentListingProfile;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.FindByKeyProfile;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.SpecialFolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotesStore implements IRuntimeDocumentStore, IContentDelegate, IDesignDelegate, IRuntimeDelegate {
	/* The documents' columns; the author column names a person. */
	private static final FolderDesign DESIGN = new FolderDesign(Arrays.asList("Date", "Subject", "Author"), 2); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	public Folder getSpecialFolder(IDocumentStoreKey store, SpecialFolder folder) {
		return new Folder(folder.getName());
	}

	/** The categories whose value is the key, ignoring case. */
	public List<DocumentSummary> findDocumentSummaries(IDocumentStoreKey store, IRuntimeFolder folder,
			FindByKeyProfile profile) {
		List<DocumentSummary> found = new ArrayList<DocumentSummary>();
		for (DocumentSummary entry : ((NotesRuntimeFolder) folder).getEntries()) {
			if (found.size() < profile.getMaxEntries() && entry.isCategory()
					&& entry.getColumns().get(0).getColumnValue().equalsIgnoreCase(profile.getFindValue()))
				found.add(entry);
		}
		return found;
	}

	/** The entries from the profile's start position on. */
	public List<DocumentSummary> getDocumentSummaries(IDocumentStoreKey store, IRuntimeFolder folder,
			DocumentListingProfile profile) {
		List<DocumentSummary> entries = ((NotesRuntimeFolder) folder).getEntries();
		int start = Math.min(Math.max(profile.getStart().toIndex(), 0), entries.size());
		return new ArrayList<DocumentSummary>(entries.subList(start, (int) Math.min((long) start + profile.getMaxEntries(), entries.size())));
	}

	public FolderDesign getFolderDesign(IDocumentStoreKey store, IRuntimeFolder folder) {
		return DESIGN;
	}

	public RuntimeFolderState getFolderState(IRuntimeFolder folder) {
		return new RuntimeFolderState(((NotesRuntimeFolder) folder).isLoading());
	}

	public void selectDocument(IRuntimeFolder folder, Object documentKey) {
		((NotesRuntimeFolder) folder).selectDocument(documentKey);
	}
}
