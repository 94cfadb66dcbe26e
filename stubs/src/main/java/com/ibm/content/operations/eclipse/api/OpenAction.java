/*
 * Stand-in for the client's content operations: opens a document in a plain client window that
 * names it, by its URL and, where the collaborations store holds it, its subject.
 */
package com.ibm.content.operations.eclipse.api;

import java.net.URI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import standin.client.DataFile;

public class OpenAction {
	public void open(URI uri) {
		String subject = null;
		for (String[] row : DataFile.read("standin.collaborations", "collaborations.txt")) //$NON-NLS-1$ //$NON-NLS-2$
			if (uri.equals(URI.create(row[4])))
				subject = row[2];
		Shell window = new Shell(Display.getCurrent());
		window.setText(subject != null ? subject : uri.toString());
		window.setLayout(new FillLayout());
		new Label(window, SWT.WRAP).setText("Document: " + (subject != null ? subject : "") + "\n" + uri); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		window.setSize(500, 200);
		window.open();
	}
}
