/* Stand-in for the client's live names: the live name service, by its service type. */
package com.ibm.rcp.realtime.livenames;

public interface LiveNameService {
	String SERVICE_TYPE = "com.ibm.rcp.realtime.livenames.LiveNameService"; //$NON-NLS-1$
}
