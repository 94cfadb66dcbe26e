/* Stand-in for the client's viewers: the base of the CSI viewers, here a plain JFace table viewer. */
package com.ibm.rcp.jface.viewers;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;

public abstract class AsyncStructuredViewer extends TableViewer {
	protected AsyncStructuredViewer(Composite parent, int style) {
		super(parent, style);
	}
}
