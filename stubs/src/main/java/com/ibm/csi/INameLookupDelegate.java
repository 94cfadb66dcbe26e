/* Stand-in for the client's CSI API: looks names up in the directory. */
package com.ibm.csi;

import com.ibm.csi.types.NameLookup;
import com.ibm.csi.types.ServiceException;

import java.util.List;

public interface INameLookupDelegate {
	/**
	 * Looks each name up: by a whole name (fullName) or by the start of one; exhaustive gives every
	 * matching entry, else the first. Each match carries the requested attributes.
	 */
	NameLookup NAMELookup(String server, boolean fullName, List<String> names, List<String> attributes,
			boolean exhaustive) throws ServiceException;
}
