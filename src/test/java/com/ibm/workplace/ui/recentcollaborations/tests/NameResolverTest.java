/*
 * Checks NameResolver against the directory data: short names resolve to distinguished names, and
 * canonical names shorten to abbreviated and display forms. Lookup names are normalised, full-name
 * mode needs whole names, and malformed, canonical or unknown input gives null.
 */
package com.ibm.workplace.ui.recentcollaborations.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.workplace.ui.recentcollaborations.actions.NameResolver;

import org.junit.Test;

public class NameResolverTest {
	private final NameResolver _resolver = new NameResolver();

	@Test
	public void resolvesShortNameThroughTheDirectoryAndFormsNames() {
		assertEquals("CN=John Smith/OU=Dev/O=Acme", _resolver.getDistinguishedName("jsmith"));
		assertEquals("Jane Doe/Sales/Acme", _resolver.getAbbreviatedName("CN=Jane Doe/OU=Sales/O=Acme"));
		// A country component is kept as a fourth part of the abbreviated name.
		assertEquals("Jane Doe/Sales/Acme/US", _resolver.getAbbreviatedName("CN=Jane Doe/OU=Sales/O=Acme/C=US"));
		assertEquals("Jane Doe", _resolver.getDisplayName("CN=Jane Doe/OU=Sales/O=Acme"));
		// The address inside angle brackets is kept, an "@domain" suffix is dropped, and the comma
		// of "Last, First" is removed.
		assertEquals("bob@example.com", _resolver.prepareLookupName("Bob Smith <bob@example.com>"));
		assertEquals("jane", _resolver.prepareLookupName("jane@acme"));
		assertEquals("Doe Jane", _resolver.prepareLookupName("Doe, Jane"));
	}

	@Test
	public void fullNameModeMatchesWholeNamesOnly() {
		// Full-name mode ignores case but needs the whole name, so "Jane" alone gives null there
		// and matches only by prefix.
		assertEquals("CN=Jane Doe/OU=Sales/O=Acme", _resolver.getDistinguishedName("jane doe", true));
		assertNull(_resolver.getDistinguishedName("Jane", true));
		assertEquals("CN=Jane Doe/OU=Sales/O=Acme", _resolver.getDistinguishedName("Jane", false));
	}

	@Test
	public void canonicalNullAndUnknownNamesGiveNoDistinguishedName() {
		// A name that is already canonical gives null, not itself.
		assertNull(_resolver.getDistinguishedName("CN=Jane Doe/OU=Sales/O=Acme"));
		assertNull(_resolver.getDistinguishedName(null));
		assertNull(_resolver.getDistinguishedName("Nobody Known"));
	}

	@Test
	public void malformedNamesGiveNull() {
		// An unknown component key or an empty component between slashes gives null, while a name
		// without slashes is its own display name.
		assertNull(_resolver.getAbbreviatedName("CN=Jane Doe/XX=Sales"));
		assertNull(_resolver.getDisplayName("Jane Doe//Acme"));
		assertEquals("Jane Doe", _resolver.getDisplayName("Jane Doe"));
	}
}
