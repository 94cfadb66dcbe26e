/* Stand-in for the client's CSI API: an entry of a folder, a category or a document, with its column values. */
package com.ibm.csi.types;

import java.util.ArrayList;
import java.util.List;

public class DocumentSummary {
	private boolean _category;
	private CollectionPosition _position;
	private String _runtimeUrl;
	private List<DocumentSummaryColumn> _columns = new ArrayList<DocumentSummaryColumn>();

	public DocumentSummary() {
	}

	public DocumentSummary(boolean category, CollectionPosition position, String runtimeUrl, String... columns) {
		_category = category;
		_position = position;
		_runtimeUrl = runtimeUrl;
		for (String column : columns)
			_columns.add(new DocumentSummaryColumn(column));
	}

	public boolean isCategory() {
		return _category;
	}

	public CollectionPosition getPosition() {
		return _position;
	}

	public void setPosition(CollectionPosition position) {
		_position = position;
	}

	/** A document is keyed by its runtime URL. */
	public Object getDocumentKey() {
		return _runtimeUrl;
	}

	public String getRuntimeUrl() {
		return _runtimeUrl;
	}

	public List<DocumentSummaryColumn> getColumns() {
		return _columns;
	}
}
