/*
 * Turns person names into forms for directory lookups: prepareLookupName trims a raw display
 * string or address, getDistinguishedName runs a name lookup through a delegate and picks a full
 * name from the results, and getAbbreviatedName and getDisplayName reformat a distinguished name.
 * The lookup delegate and its factory are static, so every instance shares them once created. The
 * one-argument getDistinguishedName first looks up with fullName false and repeats with true when
 * needed.
 */
package com.ibm.workplace.ui.recentcollaborations.actions;

import com.ibm.csi.INameLookupDelegate;
import com.ibm.csi.IServiceFactory;
import com.ibm.csi.notes.NotesDelegateFactory;
import com.ibm.csi.types.NameAttribute;
import com.ibm.csi.types.NameLookup;
import com.ibm.csi.types.NameMatch;
import com.ibm.csi.types.ServiceException;
import com.ibm.directoryservices.domino.Name;
import com.ibm.directoryservices.domino.NameSyntaxException;
import com.ibm.workplace.ui.recentcollaborations.RecentCollaborationsPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * NameResolver
 * This is used to get the Name Information using NamesAndAddress Service
 */

public class NameResolver {

	
	private static final Logger _logger =
			Logger.getLogger(NameResolver.class.getName());

	/**
	 * Requested as the only lookup attribute and matched case-insensitively in the results.
	 */
	private static final String FULLNAME = "fullname";

	// NLS messages for log and trace.
	private static final String ERR_NAME_SYNTAX = "err.recentcollaborationsviewpart.ipc.name.syntax.exception";
	private static final String ERR_GET_NAMELOOKUPDELEGATE = "err.recentcollaborationsviewpart.getnamelookupdelegate";
	private static final String ERR_GET_NAMELOOKUP = "err.recentcollaborationsviewpart.getnamelookup";


	private static IServiceFactory _factory;

	private static INameLookupDelegate _nameLookupDelegate;

	/**
	 * @return the shared name lookup delegate, created on first use
	 */
	private INameLookupDelegate getNameLookupDelegate() {
		// A failed creation leaves the delegate null, so the next lookup builds a new factory and
		// tries again.
		if (_nameLookupDelegate == null) {
			_factory = new NotesDelegateFactory();
			try {
				_nameLookupDelegate = (INameLookupDelegate) _factory.getService(INameLookupDelegate.class);
			} catch (ServiceException e) {
				if (_logger.isLoggable(Level.SEVERE)) {
					_logger.log(Level.SEVERE, RecentCollaborationsPlugin.getResourceString(ERR_GET_NAMELOOKUPDELEGATE), e);
				}
			}
		}
		return _nameLookupDelegate;
	}

	/**
	 * @param searchName
	 * @param fullName
	 * @return the lookup result, or null on error
	 */
	private NameLookup getNameLookup(String searchName, boolean fullName) {
		// Without a delegate no lookup is made, and null is returned as for a failed lookup.
		INameLookupDelegate nameLookupDelegate = getNameLookupDelegate();
		NameLookup nameLookup = null;
		if (nameLookupDelegate == null) {
			return nameLookup;
		}
		List<String> names = new ArrayList<String>();
		List<String> attributeNames = new ArrayList<String>();
		names.add(searchName);
		attributeNames.add(FULLNAME);
		try {
			// Asks for exactly one name and the single fullname attribute.
			nameLookup = nameLookupDelegate.NAMELookup("", fullName, names, attributeNames, true);
		} catch (ServiceException e) {
			if (_logger.isLoggable(Level.SEVERE)) {
				_logger.log(Level.SEVERE, RecentCollaborationsPlugin.getResourceString(ERR_GET_NAMELOOKUP), e);
			}
		}
		return nameLookup;
	}

	private boolean isNotesCanonical(String value) {
		boolean result = false;
		if (null != value) {
			// Only an all-lowercase or all-uppercase prefix counts, so "Cn=" is not treated as
			// canonical.
			if (value.startsWith("cn=") || 	value.startsWith("CN=")) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * @param values
	 * @return the first canonical value, otherwise the first value
	 */
	private String getKeyName(List<String> values) {
		String keyName = null;

		// The first canonical value wins: for ["A B", "CN=A B/O=C"] the second is returned.
		Iterator<String> iValue = values.iterator();
		while (iValue.hasNext()) {
			String value = iValue.next();
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.finest("NL Value = " + value);
			}
			if (isNotesCanonical(value)) {
				keyName = value;
				break;
			}
		}
		// Without a canonical value the first value is used; an empty list yields null.
		if (null == keyName) {
			if (!values.isEmpty()) {
				keyName = values.get(0);
			}
		}
		return keyName;
	}

	public String prepareLookupName(String name) {
		String queryName = name;
		if (name != null) {
        queryName = queryName.replaceAll(",", "");
    
        int atIndex = name.indexOf("@");
    
        if (atIndex >= 0) {
            String substrAt = name.substring(atIndex);
            int indexOfDot = substrAt.indexOf(".");
            // The substring starts with "@", so any dot found has index 1 or more. With a dot but
            // no usable brackets, the comma-stripped string is returned whole.
            if (indexOfDot > 0) {
                // extract text between <>
                if (name.indexOf("<") > 0 && name.indexOf(">") > (name.indexOf("<") + 1)) {
                    queryName = name.substring(name.indexOf("<") + 1, name.indexOf(">")).trim();
                }
            } else {
                // With no dot after "@", "jdoe@host" becomes "jdoe".
                queryName = name.substring(0, atIndex);
            }
        }
	  }
     return queryName;
	}
	
	public String getAbbreviatedName(String originalName) {
		String abbreviatedName = null;
		try {
			if(originalName!=null)
			{
				Name name = new Name();
				name.setDn(originalName);
				// On a syntax error the exception is logged and null is returned.
				abbreviatedName = name.getAbbreviated();
			}

		} 
		catch (NameSyntaxException e) {
			if (_logger.isLoggable(Level.SEVERE)) {
				_logger.log(Level.SEVERE, RecentCollaborationsPlugin.getResourceString(ERR_NAME_SYNTAX), e);
			}
		}
		return abbreviatedName;
	}
	
	/**
	 * This method returns the distinguished name via Name Lookup
	 */
	public String getDistinguishedName(String searchName, boolean fullName) {
		NameLookup nameLookup = getNameLookup(searchName, fullName);
		String keyName = null;

		// Null both when no delegate exists and when the lookup failed.
		if (nameLookup == null) {
			return keyName;
		}

		// Iterate thru match set
		Iterator<com.ibm.csi.types.Name> iName = nameLookup.getNames().iterator();
		while (iName.hasNext()) {
			Iterator<NameMatch> iNameMatch = iName.next().getMatches().iterator();
			while (iNameMatch.hasNext()) {
				NameMatch nm = iNameMatch.next();
				Iterator<NameAttribute> iNameAttribute = nm.getAttributes().iterator();
				while (iNameAttribute.hasNext()) {
					NameAttribute na = iNameAttribute.next();
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.finest("NL Attribure  = " + na.getName());
					}
					// Returns at the first fullname attribute that yields a key; an attribute with
					// no values lets the search go on.
					if (na.getName().equalsIgnoreCase(FULLNAME)) {
						keyName = getKeyName(na.getValues());
						if (keyName != null) {
							return keyName;
						}
					}
				}
			}
		}
		return keyName;
	}

	/**
	 * This method returns the distinguished name, repeating the lookup in the
	 * other mode when the first result is missing or not canonical
	 */
	public String getDistinguishedName(String searchName) {
		String nameString = null;
		// A null or already canonical input returns null, not the input itself.
		if ((searchName != null) && (!isNotesCanonical(searchName))) {
			nameString = getDistinguishedName(searchName, false);
			// The second result replaces the first only when it is non-null, so a non-canonical
			// first result can still be returned.
			if ( nameString == null || !isNotesCanonical(nameString)) {
				String dName = getDistinguishedName(searchName, true);
				if (dName != null) {
					nameString = dName;
				}
			}
		}
		return nameString;
	}
	
	public String getDisplayName(String originalName) {
		String displayName = null;
		try {
			if(originalName!=null)
			{
				Name name = new Name();
				name.setDn(originalName);
				// Gives the common-name part; a syntax error is logged at WARNING and yields null.
				displayName = name.getCommon();
			}

		} 
		catch (NameSyntaxException e) {
			_logger.log(Level.WARNING, "Format error resolving name for Recent Collaborations.", e);
		}
		return displayName;
	}
}
