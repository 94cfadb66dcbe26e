/* Stand-in for the client's live names: a person of the contacts, by name, display name and contact id. */
package com.ibm.rcp.realtime.livenames;

public class LiveName {
	private final String _name;
	private final String _displayName;
	private final String _contactId;

	public LiveName(String name, String displayName, String contactId) {
		_name = name;
		_displayName = displayName;
		_contactId = contactId;
	}

	public String getName() {
		return _name;
	}

	public String getDisplayName() {
		return _displayName;
	}

	public String getContactId() {
		return _contactId;
	}
}
