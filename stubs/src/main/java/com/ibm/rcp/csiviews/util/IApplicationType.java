/* Stand-in for the client's CSI views: the application a CSI viewer shows, by its document store. */
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.keys.IDocumentStoreKey;

public interface IApplicationType {
	IDocumentStoreKey getDocumentStoreKey();

	String getDBUrl();

	String getThreadViewUrl();

	String getFolderStyle();
}
