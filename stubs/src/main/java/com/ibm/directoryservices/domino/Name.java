/*
 * Stand-in for the client's directory API: a hierarchical name such as canonical
 * "CN=Jane Doe/OU=Sales/O=Acme/C=US" or abbreviated "Jane Doe/Sales/Acme/US". A flat name
 * ("Jane Doe", "bob@example.com") is its own canonical, abbreviated and common form.
 */
package com.ibm.directoryservices.domino;

import java.util.ArrayList;
import java.util.List;

public class Name {
	private static final List<String> TYPES = List.of("CN", "OU", "O", "C"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/* components as type and value, e.g. {"CN", "Jane Doe"}; a flat name has the type null */
	private final List<String[]> _parts = new ArrayList<String[]>();

	public Name() {
	}

	public Name(String name) throws NameSyntaxException {
		setDn(name);
	}

	public void setDn(String name) throws NameSyntaxException {
		_parts.clear();
		if (name.indexOf('/') < 0 && name.indexOf('=') < 0) {
			_parts.add(new String[] { null, name.trim() });
			return;
		}
		String[] values = name.split("/", -1); //$NON-NLS-1$
		boolean typed = values[0].indexOf('=') >= 0;
		for (int i = 0; i < values.length; i++) {
			String value = values[i].trim();
			String type;
			if (typed) {
				int eq = value.indexOf('=');
				if (eq < 0)
					throw new NameSyntaxException("Component without a type: " + name); //$NON-NLS-1$
				type = value.substring(0, eq).trim().toUpperCase();
				value = value.substring(eq + 1).trim();
				if (!TYPES.contains(type) || (i == 0) != type.equals("CN")) //$NON-NLS-1$
					throw new NameSyntaxException("Unknown component " + type + " in " + name); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				if (value.indexOf('=') >= 0)
					throw new NameSyntaxException("Typed component in an abbreviated name: " + name); //$NON-NLS-1$
				// abbreviated: common name first, organisation last (or before a two-letter country)
				boolean country = i == values.length - 1 && values.length > 2 && value.length() == 2;
				boolean org = i == values.length - (values[values.length - 1].trim().length() == 2 && values.length > 2 ? 2 : 1);
				type = i == 0 ? "CN" : country ? "C" : org ? "O" : "OU"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
			if (value.length() == 0)
				throw new NameSyntaxException("Empty component in " + name); //$NON-NLS-1$
			_parts.add(new String[] { type, value });
		}
	}

	public String getCanonical() {
		return join(true);
	}

	public String getAbbreviated() {
		return join(false);
	}

	public String getCommon() {
		return _parts.isEmpty() ? null : _parts.get(0)[1];
	}

	private String join(boolean canonical) {
		StringBuilder result = new StringBuilder();
		for (String[] part : _parts) {
			if (result.length() > 0)
				result.append('/');
			if (canonical && part[0] != null)
				result.append(part[0]).append('=');
			result.append(part[1]);
		}
		return result.toString();
	}
}
