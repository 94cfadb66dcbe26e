/* Stand-in for the client's CSI views: a label provider that knows the folder design. */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.FolderDesign;

import org.eclipse.jface.viewers.IBaseLabelProvider;

public interface IDesignLabelProvider extends IBaseLabelProvider {
	/** The design already loaded, or null. */
	FolderDesign getDesignElements();

	/** Loads the design of the viewer's folder. */
	FolderDesign getFolderDesignElements();
}
