/* Stand-in for the client's viewers: something that tells listeners of its property changes. */
package com.ibm.rcp.ui.viewers;

import org.eclipse.jface.util.IPropertyChangeListener;

public interface IPropertyChangeProvider {
	void addPropertyChangeListener(IPropertyChangeListener listener);

	void removePropertyChangeListener(IPropertyChangeListener listener);
}
