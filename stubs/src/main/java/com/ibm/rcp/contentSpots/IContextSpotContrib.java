/* Stand-in for the client's content spots: a contribution to a content spot. */
package com.ibm.rcp.contentSpots;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface IContextSpotContrib {
	Control createControl(Composite parent);

	/** Loads the contribution with the spot's context map. */
	void load(Map map);

	void save(Map map);
}
