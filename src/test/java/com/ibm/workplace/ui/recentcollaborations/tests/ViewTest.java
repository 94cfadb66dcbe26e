/*
 * Drives the recent-collaborations view that is open in the workbench page. Names reach it as
 * SetCollaboratorName property-broker events through execute, or as JFace property changes. follow
 * pumps the event loop until the part name shows the person and the name-change jobs are done.
 * Checks read the row count, the business-card labels beside the table, and the dialog opened from
 * a row.
 */
package com.ibm.workplace.ui.recentcollaborations.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.notes.ui.recentcollaborations.views.RecentCollaborationsViewPart;
import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.workplace.ui.recentcollaborations.actions.CollabActionDelegate;

import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import standin.client.ClientApplication;

public class ViewTest {
	private final IWorkbenchPage _page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	/**
	 * getView(false) does not create the view, so it must already be open in the page when a test
	 * instance is built.
	 */
	private RecentCollaborationsViewPart _view = (RecentCollaborationsViewPart) _page
			.findViewReference(ClientApplication.RECENT_COLLABORATIONS_VIEW, ClientApplication.SECONDARY_ID).getView(false);

	private Table table() {
		return (Table) _view.getActiveViewer().getControl();
	}

	private String card() {
		// The card's labels sit in the table's parent composite.
		return UI.labels((Composite) _view.getActiveViewer().getControl().getParent()).toString();
	}

	private Object send(String action, Object value) throws Exception {
		// execute answers Boolean.TRUE when it takes the name and Boolean.FALSE when it refuses
		// the event.
		return _view.execute(new ExecutionEvent(null, Collections.emptyMap(), new PropertyChangeEvent(action, value), null));
	}

	/** Shows the person, waits for the view to follow and gives the number of rows. */
	private int show(Object value, String title) throws Exception {
		assertEquals(Boolean.TRUE, send("SetCollaboratorName", value));
		return follow(title);
	}

	/** Waits until the view's name-change jobs are done and it has the title; gives the number of rows. */
	private int follow(String title) {
		// Dispatches pending events first so queued work runs or schedules its jobs; where the
		// title does not change, the title check alone could pass too early.
		while (Display.getCurrent().readAndDispatch()) {
		}
		UI.spin(() -> title.equals(_view.getPartName())
				&& UI.noJobs("Changing the collaborator", "Showing the collaborator"));
		return table().getItemCount();
	}

	@Test
	public void viewShowsTheViewDataPersonAndFollowsSetCollaboratorName() throws Exception {
		// Hiding and showing again recreates the view, which then starts from its stored person
		// with three rows.
		_page.hideView(_view);
		_view = (RecentCollaborationsViewPart) _page.showView(ClientApplication.RECENT_COLLABORATIONS_VIEW,
				ClientApplication.SECONDARY_ID, IWorkbenchPage.VIEW_ACTIVATE);
		assertEquals(3, follow("Jane Doe - Recent Collaborations"));
		assertEquals("[Business card: Jane Doe/Sales/Acme]", card());
		// For an address the title and the card use the address alone.
		assertEquals(1, show("Bob Smith <bob@example.com>", "bob@example.com - Recent Collaborations"));
		assertEquals("Contract draft", table().getItem(0).getText(1));
		assertEquals("[Business card: bob@example.com]", card());
	}

	@Test
	public void nameFoundOnlyThroughTheDirectory() throws Exception {
		// Found only by looking up the whole display name in the directory.
		assertEquals(2, show("John Smith", "John Smith - Recent Collaborations"));
	}

	@Test
	public void nonStringAndOtherActionsAreRefused() throws Exception {
		show("jsmith", "John Smith - Recent Collaborations");
		// A non-string value is refused, so the title and the two rows from "jsmith" remain.
		show(Integer.valueOf(7), "John Smith - Recent Collaborations");
		assertEquals(2, table().getItemCount());
		// Any other action name is refused.
		assertEquals(Boolean.FALSE, send("SetCalendarDate", "Jane Doe"));
	}

	@Test
	public void blankNameGivesAnEmptyList() throws Exception {
		// A blank name gives the bare part name and no rows.
		assertEquals(0, show("", "Recent Collaborations"));
	}

	@Test
	public void propertyChangePassesTheNameOn() throws Exception {
		// The event's new value is passed on as the name; this person has no collaborations, so
		// there are no rows.
		_view.propertyChange(new org.eclipse.jface.util.PropertyChangeEvent(this, "name", null, "Pat Lee"));
		assertEquals(0, follow("Pat Lee - Recent Collaborations"));
	}

	@Test
	public void actionOnARowOpensTheDialogForItsPerson() throws Exception {
		show(RecentCollaborationsTest.JANE, "Jane Doe - Recent Collaborations");
		// The view is activated and its top row selected so that the delegate receives a selection
		// from a row.
		_page.activate(_view);
		_view.getActiveViewer().getTable().setSelection(0);
		CollabActionDelegate delegate = new CollabActionDelegate();
		Action action = new Action() {
		};
		action.setId("com.ibm.workplace.ui.recentcollaborations.dialogs.RecentCollaborations");
		delegate.selectionChanged(action, _view.getActiveViewer().getSelection());
		assertTrue(action.isEnabled());
		UI.whileOpen("Jane Doe" + DialogTest.TITLE, shell -> assertFalse(UI.find(shell, Table.class).isEmpty()),
				() -> delegate.run(action));
	}
}
