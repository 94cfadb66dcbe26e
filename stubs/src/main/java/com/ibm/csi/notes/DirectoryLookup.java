/*
 * Stand-in for the client's CSI API: name lookup in the client's directory file (setting standin.directory), one
 * person a line with all their names; the fullname attribute gives those names.
 */
package com.ibm.csi.notes;

import com.ibm.csi.INameLookupDelegate;
import com.ibm.csi.types.Name;
import com.ibm.csi.types.NameAttribute;
import com.ibm.csi.types.NameLookup;
import com.ibm.csi.types.NameMatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.client.DataFile;

class DirectoryLookup implements INameLookupDelegate {
	public NameLookup NAMELookup(String server, boolean fullName, List<String> names, List<String> attributes,
			boolean exhaustive) {
		List<String[]> people = DataFile.read("standin.directory", "directory.txt"); //$NON-NLS-1$ //$NON-NLS-2$
		List<Name> result = new ArrayList<Name>();
		for (String searched : names) {
			List<NameMatch> matches = new ArrayList<NameMatch>();
			for (String[] person : people) {
				if (matches.size() > 0 && !exhaustive)
					break;
				if (matches(person, searched, fullName)) {
					List<NameAttribute> values = new ArrayList<NameAttribute>();
					for (String attribute : attributes)
						if (attribute.equalsIgnoreCase("fullname")) //$NON-NLS-1$
							values.add(new NameAttribute(attribute, Arrays.asList(person)));
					matches.add(new NameMatch(values));
				}
			}
			result.add(new Name(matches));
		}
		return new NameLookup(result);
	}

	private static boolean matches(String[] person, String searched, boolean fullName) {
		for (String name : person) {
			if (name != null && (fullName ? name.equalsIgnoreCase(searched)
					: name.toLowerCase().startsWith(searched.toLowerCase())))
				return true;
		}
		return false;
	}
}
