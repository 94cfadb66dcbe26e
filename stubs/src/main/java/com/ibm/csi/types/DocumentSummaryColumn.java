/* Stand-in for the client's CSI API: one column value of a folder entry. */
package com.ibm.csi.types;

public class DocumentSummaryColumn {
	private final String _value;

	public DocumentSummaryColumn(String value) {
		_value = value;
	}

	public String getColumnValue() {
		return _value;
	}
}
