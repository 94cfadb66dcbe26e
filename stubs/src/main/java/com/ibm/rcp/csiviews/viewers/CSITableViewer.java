/* Stand-in for the client's CSI views: a table of folder entries; with drag support its rows drag as their runtime URLs. */
package com.ibm.rcp.csiviews.viewers;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;

public class CSITableViewer extends AsyncStructuredViewer {
	private boolean _dragSupportAdded;

	public CSITableViewer(Composite parent, int style) {
		super(parent, style);
	}

	public void setDragSupportAdded(boolean added) {
		if (!added || _dragSupportAdded)
			return;
		_dragSupportAdded = true;
		addDragSupport(DND.DROP_COPY, new Transfer[] { TextTransfer.getInstance() }, new DragSourceAdapter() {
			public void dragSetData(DragSourceEvent event) {
				Object selected = ((IStructuredSelection) getSelection()).getFirstElement();
				if (selected instanceof DocumentSummary)
					event.data = ((DocumentSummary) selected).getRuntimeUrl();
			}
		});
	}
}
