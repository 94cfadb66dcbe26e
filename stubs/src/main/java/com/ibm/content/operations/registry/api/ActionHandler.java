/* Stand-in for the client's content operations registry: the handler of one action, giving its action object. */
package com.ibm.content.operations.registry.api;

import java.net.URI;

import org.eclipse.core.runtime.CoreException;

public class ActionHandler {
	private final Object _action;

	public ActionHandler(Object action) {
		_action = action;
	}

	public Object getAction(URI uri, Object context) throws CoreException {
		return _action;
	}
}
