/* Stand-in for the client's CSI API: gives the services of a back end by their interface. */
package com.ibm.csi;

import com.ibm.csi.types.ServiceException;

public interface IServiceFactory {
	Object getService(Class<?> service) throws ServiceException;
}
