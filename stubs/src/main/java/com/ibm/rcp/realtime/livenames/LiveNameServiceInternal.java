/* Stand-in for the client's live names: the internal face of the live name service. */
package com.ibm.rcp.realtime.livenames;

public interface LiveNameServiceInternal extends LiveNameService {
}
