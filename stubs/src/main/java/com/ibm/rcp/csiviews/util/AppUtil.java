/* Stand-in for the client's CSI views: URL helpers. */
package com.ibm.rcp.csiviews.util;

public class AppUtil {
	/** The store URL of a perspective, e.g. "notes:///0000000000000E03?perspective=recentcollaboration". */
	public static String buildPerspectiveURL(String perspective, String url) {
		return url + "?perspective=" + perspective; //$NON-NLS-1$
	}
}
