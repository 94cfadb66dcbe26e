/* Stand-in for the client's CSI API: a folder of a document store (also the outline entry that names it). */
package com.ibm.csi.types;

public class Folder {
	private final String _name;

	public Folder(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public String getFolderKey() {
		return _name;
	}
}
