/* Stand-in for the client's CSI views: creates the viewer of a folder, a table with the design's columns. */
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.types.FolderDesign;
import com.ibm.rcp.csiviews.providers.CSICollectionModel;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

public class CSIViewerHelper {
	public static AsyncStructuredViewer createViewer(IApplicationType application, Composite parent, String folderStyle,
			CSICollectionModel model, FolderDesign design) {
		CSITableViewer viewer = new CSITableViewer(parent, SWT.FULL_SELECTION | SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.getTable().setHeaderVisible(true);
		for (String title : design.getColumnTitles()) {
			TableColumn column = new TableColumn(viewer.getTable(), SWT.LEFT);
			column.setText(title);
			column.setWidth(title.equals("Subject") ? 220 : 160); //$NON-NLS-1$
		}
		viewer.setContentProvider(model);
		viewer.setLabelProvider(new CSILabelProvider(design));
		return viewer;
	}
}
