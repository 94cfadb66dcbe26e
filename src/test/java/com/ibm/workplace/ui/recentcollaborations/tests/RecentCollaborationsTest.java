/*
 * Tests the RecentCollaborations contribution on its own in a test shell. load creates it through
 * its content spot, passes the search key as the dialog does, and waits for the table or the
 * not-found text. Reflection reaches the private load job and its runtime folder to check which
 * document the folder has selected. The tests cover the listing, empty results, searching again on
 * a folder content change, the job that a row click schedules, and closing the store on disposal.
 */
package com.ibm.workplace.ui.recentcollaborations.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.csi.notes.NotesRuntimeFolder;
import com.ibm.csi.runtime.types.IRuntimeFolderChangeListener;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.contentSpots.RCPContentSpot;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.workplace.ui.recentcollaborations.dialogs.RecentCollaborationDialog;
import com.ibm.workplace.ui.recentcollaborations.dialogs.RecentCollaborations;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Test;

public class RecentCollaborationsTest {
	/**
	 * Shared with the dialog and view tests as the person who has collaborations.
	 */
	static final String JANE = "CN=Jane Doe/OU=Sales/O=Acme";

	/**
	 * A new shell for each test instance, disposed after each test together with whatever control
	 * was loaded into it.
	 */
	private final Shell _shell = new Shell(Display.getCurrent());
	private RecentCollaborations _contribution;
	private Composite _control;

	@After
	public void closeShell() {
		_shell.dispose();
	}

	/** Creates the table through its content spot and loads it as the dialog does. */
	private void load(String searchKey) {
		RCPContentSpot spot = new RCPContentSpot("contacts/collaborations/tabs");
		_contribution = (RecentCollaborations) spot.getContributions().get(0);
		_shell.setLayout(new FillLayout());
		_control = (Composite) _contribution.createControl(_shell);
		// Before the spot is loaded, the control shows only a loading label.
		assertEquals("Loading recent collaborations...", UI.labels(_control).get(0));
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(RecentCollaborationDialog.MAP_KEY_SEARCH, searchKey);
		map.put(RecentCollaborationDialog.MAP_KEY_PACK, Boolean.FALSE);
		spot.load(map);
		// Loading runs in jobs, so the event loop is pumped until a table or the not-found text
		// appears.
		UI.spin(() -> UI.loaded(_control));
	}

	/** The contribution's load job, the listener of its runtime folder. */
	private Object loadJob() throws Exception {
		// Found by the field name _loadJob, so renaming that field breaks these helpers.
		Field loadJob = RecentCollaborations.class.getDeclaredField("_loadJob");
		loadJob.setAccessible(true);
		return loadJob.get(_contribution);
	}

	/** The contribution's runtime folder. */
	private NotesRuntimeFolder folder() throws Exception {
		Object loadJob = loadJob();
		// getDeclaredMethod looks only at the job's own class, so getRuntimeFolder must be
		// declared there and not inherited.
		Method folder = loadJob.getClass().getDeclaredMethod("getRuntimeFolder");
		folder.setAccessible(true);
		return (NotesRuntimeFolder) folder.invoke(loadJob);
	}

	/** The document selected in the contribution's runtime folder. */
	private Object selectedDocument() throws Exception {
		return folder().getSelectedDocument();
	}

	@Test
	public void listsThePersonsDocumentsWithTheTopOneSelected() throws Exception {
		load(JANE);
		Table table = UI.find(_control, Table.class).get(0);
		assertEquals(3, table.getItemCount());
		assertEquals("Customer visit notes", table.getItem(0).getText(1));
		assertEquals(0, table.getSelectionIndex());
		// The folder's selection follows the top row, which is selected by default.
		assertEquals("notes:///0000000000000E03/0/A002", selectedDocument());
	}

	@Test
	public void keyWithoutCategoryOrEmptyShowsNotFound() {
		load("CN=Pat Lee/O=Acme");
		// A key with no collaborations gives no table at all.
		assertTrue(UI.find(_control, Table.class).isEmpty());
		assertTrue(UI.labels(_control).contains(UI.NOT_FOUND));
		// The first control is disposed before the empty key is loaded into a new one in the same
		// shell.
		_control.dispose();
		load("");
		assertTrue(UI.labels(_control).contains(UI.NOT_FOUND));
	}

	@Test
	public void selectingARowSelectsItsDocumentInTheFolder() throws Exception {
		load(JANE);
		// a content change of the folder searches again and shows the result in the same table
		((IRuntimeFolderChangeListener) loadJob()).contentChanged(folder(), new RuntimeFolderState(false));
		UI.spin(() -> UI.noJobs("Searching recent collaborations", "Showing recent collaborations"));
		Table table = UI.find(_control, Table.class).get(0);
		table.setSelection(2);
		Event event = new Event();
		event.item = table.getItem(2);
		// Counts jobs named "selchange" that are scheduled during the click; exactly one is
		// expected, and the listener is removed at once so later jobs are not counted.
		AtomicInteger selectionJobs = new AtomicInteger();
		JobChangeAdapter counter = new JobChangeAdapter() {
			public void scheduled(IJobChangeEvent e) {
				if ("selchange".equals(e.getJob().getName()))
					selectionJobs.incrementAndGet();
			}
		};
		Job.getJobManager().addJobChangeListener(counter);
		table.notifyListeners(SWT.Selection, event);
		Job.getJobManager().removeJobChangeListener(counter);
		assertEquals(1, selectionJobs.get());
		// Each row's data is its DocumentSummary, whose runtime URL the folder must come to
		// select.
		String url = ((DocumentSummary) table.getItem(2).getData()).getRuntimeUrl();
		UI.spin(() -> {
			try {
				return url.equals(selectedDocument());
			} catch (Exception e) {
				// BooleanSupplier cannot throw checked exceptions, so reflection failures are
				// rethrown unchecked.
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	public void disposingClosesTheStore() {
		load(JANE);
		// The store is registered for the contribution's database URL while loaded, and disposing
		// the control unregisters it.
		assertNotNull(CSIDelegateUtil.getDocumentStoreKey(_contribution.getDBUrl()));
		_control.dispose();
		assertNull(CSIDelegateUtil.getDocumentStoreKey(_contribution.getDBUrl()));
	}
}
