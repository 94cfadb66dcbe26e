/*
 * Stand-in for the client's CSI views: opens and closes document stores and runtime folders by URL and gives their
 * delegates. Every store is the client's collaborations store; a store opened n times closes at the
 * n-th close.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.notes.NotesRuntimeFolder;
import com.ibm.csi.notes.NotesStore;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.Folder;

import java.util.HashMap;
import java.util.Map;

public class CSIDelegateUtil {
	/** The client's collaborations store. */
	public static final String COLLABORATIONS_URL = "notes:///0000000000000E03"; //$NON-NLS-1$

	private static final Map<String, NotesStore> _stores = new HashMap<String, NotesStore>();
	private static final Map<String, Integer> _openCounts = new HashMap<String, Integer>();

	public static synchronized void openDocumentStore(String url) {
		_stores.computeIfAbsent(url, u -> new NotesStore());
		_openCounts.merge(url, 1, Integer::sum);
	}

	public static synchronized void closeDocumentStore(String url) {
		if (_openCounts.containsKey(url) && _openCounts.merge(url, -1, Integer::sum) == 0) {
			_openCounts.remove(url);
			_stores.remove(url);
		}
	}

	/** The key of the open store, null when it is not open. */
	public static synchronized IDocumentStoreKey getDocumentStoreKey(String url) {
		return _stores.get(url);
	}

	public static synchronized IContentDelegate getContentDelegate(String url) {
		return _stores.get(url);
	}

	public static synchronized IDesignDelegate getDesignDelegate(String url) {
		return _stores.get(url);
	}

	public static synchronized IRuntimeDelegate getRuntimeDelegate(String url) {
		return _stores.get(url);
	}

	public static IRuntimeFolder openRuntimeFolder(String folderKey, String url) {
		return new NotesRuntimeFolder(new Folder(folderKey));
	}

	public static void closeRuntimeFolder(IRuntimeFolder folder, String url) {
		((NotesRuntimeFolder) folder).close();
	}
}
