/* Stand-in for the client's service hub: no service of the asked type. */
package com.ibm.collaboration.realtime.servicehub;

public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServiceException(String message) {
		super(message);
	}
}
