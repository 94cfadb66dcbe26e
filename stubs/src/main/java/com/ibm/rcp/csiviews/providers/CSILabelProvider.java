/* Stand-in for the client's CSI views: labels the table's columns with the entry's column values. */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.csi.types.FolderDesign;

import java.util.List;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class CSILabelProvider extends LabelProvider implements ITableLabelProvider, IDesignLabelProvider {
	private final FolderDesign _design;

	public CSILabelProvider(FolderDesign design) {
		_design = design;
	}

	public FolderDesign getDesignElements() {
		return _design;
	}

	public FolderDesign getFolderDesignElements() {
		return _design;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		List<?> columns = ((DocumentSummary) element).getColumns();
		return columnIndex < columns.size() ? ((DocumentSummaryColumn) columns.get(columnIndex)).getColumnValue() : ""; //$NON-NLS-1$
	}
}
