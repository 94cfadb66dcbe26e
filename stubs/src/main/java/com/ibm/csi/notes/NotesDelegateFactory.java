/* Stand-in for the client's CSI API: the service factory of the client's back end; gives the directory's name lookup. */
package com.ibm.csi.notes;

import com.ibm.csi.INameLookupDelegate;
import com.ibm.csi.IServiceFactory;
import com.ibm.csi.types.ServiceException;

public class NotesDelegateFactory implements IServiceFactory {
	public Object getService(Class<?> service) throws ServiceException {
		if (service == INameLookupDelegate.class)
			return new DirectoryLookup();
		throw new ServiceException("No service " + service.getName()); //$NON-NLS-1$
	}
}
