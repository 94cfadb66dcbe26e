/*
 * Stand-in for the client's CSI API: the Recent Collaborations folder opened in the runtime. A
 * background job reads the collaborations file (setting standin.collaborations) and sorts it into a
 * category per collaborator, each followed by that person's documents, newest first; then the
 * listeners are told that the content changed.
 */
package com.ibm.csi.notes;

import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.IRuntimeFolderChangeListener;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.Folder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

import standin.client.DataFile;

public class NotesRuntimeFolder implements IRuntimeFolder {
	private static int _opened;

	private final Folder _folder;
	private final String _uniqueId;
	private final ListenerList<IRuntimeFolderChangeListener> _listeners = new ListenerList<>();
	private volatile List<DocumentSummary> _entries;
	private volatile Object _selectedDocument;
	private final Job _loadJob;

	public NotesRuntimeFolder(Folder folder) {
		_folder = folder;
		synchronized (NotesRuntimeFolder.class) {
			_uniqueId = folder.getName() + "#" + (++_opened); //$NON-NLS-1$
		}
		_loadJob = new Job("Loading " + folder.getName()) { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				_entries = load();
				for (IRuntimeFolderChangeListener listener : _listeners)
					listener.contentChanged(NotesRuntimeFolder.this, new RuntimeFolderState(false));
				return Status.OK_STATUS;
			}
		};
		_loadJob.setSystem(true);
		_loadJob.schedule();
	}

	private static List<DocumentSummary> load() {
		Map<String, List<String[]>> byCollaborator = new TreeMap<String, List<String[]>>(String.CASE_INSENSITIVE_ORDER);
		for (String[] row : DataFile.read("standin.collaborations", "collaborations.txt")) //$NON-NLS-1$ //$NON-NLS-2$
			byCollaborator.computeIfAbsent(row[0], k -> new ArrayList<String[]>()).add(row);
		List<DocumentSummary> entries = new ArrayList<DocumentSummary>();
		for (Map.Entry<String, List<String[]>> category : byCollaborator.entrySet()) {
			entries.add(new DocumentSummary(true, position(entries), null, category.getKey()));
			List<String[]> documents = category.getValue();
			documents.sort((a, b) -> b[1].compareTo(a[1]));
			for (String[] doc : documents)
				entries.add(new DocumentSummary(false, position(entries), doc[4], doc[1], doc[2], doc[3]));
		}
		return entries;
	}

	private static CollectionPosition position(List<DocumentSummary> entries) {
		return new CollectionPosition(String.valueOf(entries.size() + 1));
	}

	/** The entries, none while the folder is loading. */
	List<DocumentSummary> getEntries() {
		List<DocumentSummary> entries = _entries;
		return entries != null ? entries : Collections.<DocumentSummary>emptyList();
	}

	boolean isLoading() {
		return _entries == null;
	}

	void selectDocument(Object documentKey) {
		_selectedDocument = documentKey;
	}

	public Object getSelectedDocument() {
		return _selectedDocument;
	}

	public void close() {
		_loadJob.cancel();
		_listeners.clear();
	}

	public void addChangeListener(IRuntimeFolderChangeListener listener) {
		_listeners.add(listener);
	}

	public void removeChangeListener(IRuntimeFolderChangeListener listener) {
		_listeners.remove(listener);
	}

	public Object getUniqueId() {
		return _uniqueId;
	}

	public Folder getFolder() {
		return _folder;
	}
}
