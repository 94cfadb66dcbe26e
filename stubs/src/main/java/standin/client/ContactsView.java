/*
 * Stand-in client: the contacts view. It lists the people of the contacts file (setting
 * standin.contacts) as LiveNameSelections; its viewer is the site's selection provider with a
 * registered context menu. Selecting a contact sends its name as the property broker action
 * SetCollaboratorName to the open views that handle actions.
 */
package standin.client;

import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

public class ContactsView extends ViewPart {
	public static final String ID = "standin.client.ContactsView"; //$NON-NLS-1$
	private static final Logger _logger = Logger.getLogger(ContactsView.class.getName());

	private TableViewer _viewer;

	public void createPartControl(Composite parent) {
		List<LiveNameSelection> contacts = new ArrayList<LiveNameSelection>();
		for (String[] row : DataFile.read("standin.contacts", "contacts.txt")) //$NON-NLS-1$ //$NON-NLS-2$
			contacts.add(new LiveNameSelection(new LiveName(field(row, 1), field(row, 0), field(row, 2))));
		_viewer = new TableViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION);
		_viewer.setContentProvider(ArrayContentProvider.getInstance());
		_viewer.setLabelProvider(new LabelProvider());
		_viewer.setInput(contacts);
		getSite().setSelectionProvider(_viewer);
		MenuManager menu = new MenuManager();
		menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		_viewer.getControl().setMenu(menu.createContextMenu(_viewer.getControl()));
		getSite().registerContextMenu(menu, _viewer);
		_viewer.addSelectionChangedListener(event -> {
			Object selected = ((IStructuredSelection) event.getSelection()).getFirstElement();
			if (selected != null)
				sendCollaboratorName(((LiveNameSelection) selected).getLiveName());
		});
	}

	private static String field(String[] row, int index) {
		return index < row.length ? row[index] : null;
	}

	private void sendCollaboratorName(LiveName contact) {
		String name = contact.getName() != null ? contact.getName() : contact.getDisplayName();
		PropertyChangeEvent event = new PropertyChangeEvent("SetCollaboratorName", name); //$NON-NLS-1$
		for (IViewReference reference : getSite().getPage().getViewReferences()) {
			if (reference.getView(false) instanceof IHandler) {
				try {
					((IHandler) reference.getView(false)).execute(new ExecutionEvent(null, Collections.emptyMap(), event, null));
				} catch (ExecutionException e) {
					_logger.log(Level.SEVERE, "SetCollaboratorName failed", e); //$NON-NLS-1$
				}
			}
		}
	}

	public void setFocus() {
		_viewer.getControl().setFocus();
	}
}
