/* Stand-in for the client's CSI API: the columns of a folder and which one names a person. */
package com.ibm.csi.types;

import java.util.List;

public class FolderDesign {
	private final List<String> _columnTitles;
	private final int _liveNameColumn;

	public FolderDesign(List<String> columnTitles, int liveNameColumn) {
		_columnTitles = columnTitles;
		_liveNameColumn = liveNameColumn;
	}

	public List<String> getColumnTitles() {
		return _columnTitles;
	}

	public int getLiveNameInfoColumnIndex() {
		return _liveNameColumn;
	}
}
