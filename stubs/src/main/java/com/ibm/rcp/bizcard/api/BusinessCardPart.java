/* Stand-in for the client's business cards: a plain card control that names the person it is for. */
package com.ibm.rcp.bizcard.api;

import com.ibm.rcp.bizcard.data.BCPersonIDimpl;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class BusinessCardPart extends Composite {
	BusinessCardPart(Composite parent, int style, BCPersonIDimpl person) {
		super(parent, style | SWT.BORDER);
		setLayout(new FillLayout());
		new Label(this, SWT.NONE).setText("Business card: " + person.get("notesId")); //$NON-NLS-1$ //$NON-NLS-2$
		parent.layout(true);
	}
}
