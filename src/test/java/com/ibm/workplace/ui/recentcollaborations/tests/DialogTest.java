/*
 * Exercises the recent-collaborations dialog and its action delegate in the running workbench.
 * Selections go to the delegate through one action with the dialog's id, and the action's enabled
 * state is checked. When run blocks on the dialog, UI.whileOpen polls a timer for the shell by
 * title, checks its labels and table, then closes it. Other tests open the dialog without blocking
 * to check its stored bounds and its closing on parent disposal or Escape. The last test drives
 * the business-card contribution through small property-change sources.
 */
package com.ibm.workplace.ui.recentcollaborations.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.notes.ui.recentcollaborations.widgets.CollaboratorCardContrib;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.workplace.ui.recentcollaborations.actions.CollabActionDelegate;
import com.ibm.workplace.ui.recentcollaborations.dialogs.RecentCollaborationDialog;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

public class DialogTest {
	/**
	 * Appended to the person's display name to give the dialog's shell title that whileOpen looks
	 * for; ViewTest reuses it.
	 */
	static final String TITLE = " - Recent Collaborations - Collaboration Client";
	/**
	 * Property name carried by every event a Source fires.
	 */
	static final String CARD = "com.ibm.notes.ui.recentcollaborations.views.CollaborationProperty";

	/**
	 * JUnit 4 makes a new instance for each test method, so the delegate's selection and the
	 * action's enabled state never carry over between tests.
	 */
	private final CollabActionDelegate _delegate = new CollabActionDelegate();
	private final Action _action = new Action() {
	};

	public DialogTest() {
		_action.setId("com.ibm.workplace.ui.recentcollaborations.dialogs.RecentCollaborations");
	}

	private void select(Object selected) {
		// A null selection becomes StructuredSelection.EMPTY, so the empty case goes through
		// selectionChanged like any other.
		_delegate.selectionChanged(_action, selected == null ? StructuredSelection.EMPTY : new StructuredSelection(selected));
	}

	private static LiveNameSelection contact(String name, String displayName, String contactId) {
		// The arguments are name, display name and contact id; the tests pass null for whichever
		// ones they leave out.
		return new LiveNameSelection(new LiveName(name, displayName, contactId));
	}

	private static Shell parent() {
		// Needs a started workbench with an active window, which TestApplication ensures by
		// running the tests from postStartup.
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	@Test
	public void actionOnAContactOpensTheDialogWithTitleCardAndRows() {
		// Only a short name is given; the card then shows the abbreviated name that the directory
		// resolves for it.
		select(contact("jsmith", "John Smith", null));
		assertTrue(_action.isEnabled());
		// The opener goes last because run blocks until the dialog closes; the check runs from a
		// timer while the dialog is open.
		UI.whileOpen("John Smith" + TITLE, shell -> {
			assertTrue(UI.labels(shell).contains("Business card: John Smith/Dev/Acme"));
			Table table = UI.find(shell, Table.class).get(0);
			assertEquals(2, table.getItemCount());
			// Column 1 holds the subject, and the top row is selected after loading, so
			// getSelection()[0] exists.
			assertEquals("Release checklist", table.getSelection()[0].getText(1));
		}, () -> _delegate.run(_action));
	}

	@Test
	public void dialogReusesItsStoredSizeAndPlace() {
		RecentCollaborationDialog dialog = UI.open(parent(), RecentCollaborationsTest.JANE, "Jane Doe");
		dialog.getShell().setBounds(20, 30, 500, 300);
		// The bounds are read back rather than taken from the literals, because the window system
		// may adjust what was set.
		Rectangle stored = dialog.getShell().getBounds();
		dialog.close();
		// A second dialog for the same key must open at the bounds the first one had when it
		// closed.
		RecentCollaborationDialog again = UI.open(parent(), RecentCollaborationsTest.JANE, "Jane Doe");
		assertEquals(stored, again.getShell().getBounds());
		again.close();
	}

	@Test
	public void emptySelectionDisablesStringAndDisplayNameOnlySelectionsEnable() {
		select(null);
		assertFalse(_action.isEnabled());
		select("CN=Jane Doe/OU=Sales/O=Acme");
		assertTrue(_action.isEnabled());
		// Only a display name in "name <address>" form; the lookup uses the address, as
		// NameResolverTest shows.
		select(contact(null, "Bob Smith <bob@example.com>", null));
		assertTrue(_action.isEnabled());
		UI.whileOpen("Bob Smith <bob@example.com>" + TITLE,
				shell -> assertEquals("Contract draft", UI.find(shell, Table.class).get(0).getItem(0).getText(1)),
				() -> _delegate.run(_action));
	}

	@Test
	public void personWithoutCollaborationsShowsNotFound() {
		// A contact id with no collaborations gives the not-found label instead of a table.
		select(contact("Pat Lee", "Pat Lee", "CN=Pat Lee/O=Acme"));
		UI.whileOpen("Pat Lee" + TITLE, shell -> assertTrue(UI.labels(shell).contains(UI.NOT_FOUND)),
				() -> _delegate.run(_action));
	}

	@Test
	public void closingTheParentShellClosesTheDialog() {
		// A child shell is used as the parent so that disposing it leaves the workbench window
		// open.
		Shell parent = new Shell(parent());
		RecentCollaborationDialog dialog = UI.open(parent, RecentCollaborationsTest.JANE, "Jane Doe");
		parent.dispose();
		// A null shell shows the dialog was closed, not just hidden.
		assertEquals(null, dialog.getShell());
	}

	@Test
	public void escapeClosesTheDialog() {
		RecentCollaborationDialog dialog = UI.open(parent(), RecentCollaborationsTest.JANE, "Jane Doe");
		Event escape = new Event();
		escape.keyCode = SWT.ESC;
		// The Traverse detail is what makes this an Escape traversal; the key code alone would
		// not.
		escape.detail = SWT.TRAVERSE_ESCAPE;
		dialog.getShell().notifyListeners(SWT.Traverse, escape);
		assertEquals(null, dialog.getShell());
	}

	/** A source of collaborator names, as the dialog and the view are. */
	private static class Source implements IPropertyChangeProvider {
		/**
		 * Eclipse's ListenerList ignores a listener that is already added, so loading twice with
		 * one source still sends one event each time.
		 */
		private final ListenerList<IPropertyChangeListener> _listeners = new ListenerList<>();

		public void addPropertyChangeListener(IPropertyChangeListener l) {
			_listeners.add(l);
		}

		public void removePropertyChangeListener(IPropertyChangeListener l) {
			_listeners.remove(l);
		}

		void name(String name) {
			// Each event has a null old value and the name as its new value.
			for (IPropertyChangeListener l : _listeners)
				l.propertyChange(new PropertyChangeEvent(this, CARD, null, name));
		}
	}

	/**
	 * Loads the same card once per source, passing each time whether the card is shown and the
	 * source.
	 */
	private static Composite loadCard(Shell shell, boolean shown, Source... sources) {
		CollaboratorCardContrib card = new CollaboratorCardContrib();
		Composite control = (Composite) card.createControl(shell);
		for (Source source : sources) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("isShowBusinessCard", Boolean.valueOf(shown));
			map.put("source", source);
			card.load(map);
		}
		return control;
	}

	@Test
	public void cardFollowsTheNamedPersonOnlyWhenShown() {
		Shell shell = new Shell(parent());
		shell.setLayout(new GridLayout());
		// The same names are sent once with the card shown and once with it hidden.
		for (boolean shown : new boolean[] { true, false }) {
			Source source = new Source();
			Composite control = loadCard(shell, shown, source);
			source.name("Jane Doe/Sales/Acme");
			source.name("John Smith/Dev/Acme");
			// When shown, only the last name sent is displayed; when hidden, there is no label at
			// all.
			assertEquals(shown ? "[Business card: John Smith/Dev/Acme]" : "[]", UI.labels(control).toString());
		}
		// loaded again with another source, the card follows only that one
		Source earlier = new Source();
		Source later = new Source();
		Composite control = loadCard(shell, true, earlier, later);
		later.name("John Smith/Dev/Acme");
		// The earlier source fires last, yet the label keeps the later source's name, so reloading
		// detached the card from the earlier source.
		earlier.name("Jane Doe/Sales/Acme");
		assertEquals("[Business card: John Smith/Dev/Acme]", UI.labels(control).toString());
		shell.dispose();
	}
}
