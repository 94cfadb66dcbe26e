/*
 * Stand-in for the client's content spots: a spot of a window that the plug-ins fill. Its
 * contributions are those that the extension point com.ibm.rcp.contentSpots registers for its id.
 */
package com.ibm.rcp.contentSpots;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.RegistryFactory;

public class RCPContentSpot {
	private static final Logger _logger = Logger.getLogger(RCPContentSpot.class.getName());
	private final String _id;
	private List<IContextSpotContrib> _contributions;

	public RCPContentSpot(String id) {
		_id = id;
	}

	/** Creates the spot's contributions at the first call. */
	public List<IContextSpotContrib> getContributions() {
		if (_contributions == null) {
			_contributions = new ArrayList<IContextSpotContrib>();
			for (IConfigurationElement element : RegistryFactory.getRegistry().getConfigurationElementsFor("com.ibm.rcp.contentSpots")) { //$NON-NLS-1$
				if (_id.equals(element.getAttribute("spot"))) { //$NON-NLS-1$
					try {
						_contributions.add((IContextSpotContrib) element.createExecutableExtension("class")); //$NON-NLS-1$
					} catch (CoreException e) {
						_logger.log(Level.SEVERE, "Cannot create a contribution of " + _id, e); //$NON-NLS-1$
					}
				}
			}
		}
		return _contributions;
	}

	public void load(Map map) {
		for (IContextSpotContrib contribution : getContributions())
			contribution.load(map);
	}
}
