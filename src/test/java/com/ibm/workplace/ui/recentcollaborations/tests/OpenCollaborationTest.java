/*
 * Opens the dialog for JANE without blocking, waits for its table, then opens rows by double-click
 * or Enter and checks the window that shows the document. A row whose URI finds no handler must
 * end the opening job with an error, and the dialog must stay open. The @After method disposes the
 * document windows and closes the dialog, so every test must call open first.
 */
package com.ibm.workplace.ui.recentcollaborations.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.workplace.ui.recentcollaborations.dialogs.RecentCollaborationDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

public class OpenCollaborationTest {
	private RecentCollaborationDialog _dialog;

	@After
	public void close() {
		// Disposes every top-level shell other than the dialog and the workbench window, which
		// leaves only the document windows this test opened to go.
		for (Shell shell : _dialog.getShell().getDisplay().getShells())
			if (shell != _dialog.getShell() && shell.getParent() == null && shell != PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell())
				shell.dispose();
		_dialog.close();
	}

	private Table open(String key) {
		_dialog = UI.open(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), key, null);
		// The table appears only once the load has finished; without waiting, get(0) would fail on
		// an empty list.
		UI.spin(() -> UI.loaded(_dialog.getShell()));
		return UI.find(_dialog.getShell(), Table.class).get(0);
	}

	@Test
	public void doubleClickMinimisesTheDialogAndOpensTheDocument() {
		Table table = open(RecentCollaborationsTest.JANE);
		table.setSelection(1);
		Event event = new Event();
		event.item = table.getItem(1);
		// A DefaultSelection carrying the item is what SWT sends for a double-click on a table
		// row.
		table.notifyListeners(SWT.DefaultSelection, event);
		UI.spin(() -> UI.shell("Q4 sales plan") != null);
		// The window's label carries the subject and the URI from the matching data-file row.
		assertTrue(UI.labels(UI.shell("Q4 sales plan")).contains("Document: Q4 sales plan\nnotes:/0000000000000E03/0/A001"));
		// Opening a document minimises the dialog.
		assertTrue(_dialog.getShell().getMinimized());
	}

	@Test
	public void enterOpensTheSelectedRow() {
		Table table = open(RecentCollaborationsTest.JANE);
		Event enter = new Event();
		// Nothing is selected by hand, so this opens the row selected on load, the top one.
		enter.keyCode = SWT.KEYPAD_CR;
		table.notifyListeners(SWT.KeyDown, enter);
		UI.spin(() -> UI.shell("Customer visit notes") != null);
	}

	@Test
	public void rowWithoutHandlerEndsInOpenFailure() throws Exception {
		File data = File.createTempFile("collaborations", ".txt");
		// Fields are separated by "|"; the third is the subject and the fifth the URI, here with
		// the file scheme.
		Files.writeString(data.toPath(), "CN=Jane Doe/OU=Sales/O=Acme|2026-11-02|Web page|CN=Jane Doe/OU=Sales/O=Acme|file:///tmp/page.html\n");
		AtomicReference<IStatus> result = new AtomicReference<IStatus>();
		JobChangeAdapter listener = new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				// Only the opening job's result is recorded; other jobs also pass through this
				// listener.
				if (event.getJob().getName().equals("Opening the selected collaboration"))
					result.set(event.getResult());
			}
		};
		// Set before the dialog opens so its load reads the temporary file, and cleared in finally
		// so later tests read the usual data.
		System.setProperty("standin.collaborations", data.getPath());
		Job.getJobManager().addJobChangeListener(listener);
		try {
			Table table = open(RecentCollaborationsTest.JANE);
			table.notifyListeners(SWT.KeyDown, keyCr());
			UI.spin(() -> result.get() != null);
		} finally {
			System.clearProperty("standin.collaborations");
			Job.getJobManager().removeJobChangeListener(listener);
			data.delete();
		}
		assertEquals(IStatus.ERROR, result.get().getSeverity());
		assertEquals("The document could not be opened.", result.get().getMessage());
		// The failure leaves the dialog open rather than minimised or closed.
		assertNotNull(_dialog.getShell());
	}

	private static Event keyCr() {
		Event enter = new Event();
		// The main Enter key, unlike the keypad key used in enterOpensTheSelectedRow.
		enter.keyCode = SWT.CR;
		return enter;
	}
}
