/* Stand-in for the client's directory API: thrown for a name that is not a valid hierarchical name. */
package com.ibm.directoryservices.domino;

public class NameSyntaxException extends Exception {
	private static final long serialVersionUID = 1L;

	public NameSyntaxException(String message) {
		super(message);
	}
}
