/* Stand-in for the client's service hub: the stand-in client runs no real-time services. */
package com.ibm.collaboration.realtime.servicehub;

public class ServiceHub {
	public static Object getService(String type) throws ServiceException {
		throw new ServiceException("No service " + type); //$NON-NLS-1$
	}
}
