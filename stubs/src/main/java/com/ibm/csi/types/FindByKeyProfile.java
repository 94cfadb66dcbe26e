/* Stand-in for the client's CSI API: find the categories of a folder whose value is the key. */
package com.ibm.csi.types;

public class FindByKeyProfile extends DocumentListingProfile {
	private String _findValue;

	public void setFindValue(String findValue) {
		_findValue = findValue;
	}

	public String getFindValue() {
		return _findValue;
	}
}
