/* Stand-in for the client's CSI API: a failed call of a CSI service. */
package com.ibm.csi.types;

public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServiceException(String message) {
		super(message);
	}
}
