/*
 * Stand-in for the client's content operations registry: the handlers the client registers for an
 * action id and a URI scheme, and the content introspector that finds them.
 */
package com.ibm.content.operations.registry.api;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.CoreException;

public class COR {
	private static final Map<String, ActionHandler> _handlers = new ConcurrentHashMap<String, ActionHandler>();
	private static final COR _introspector = new COR();

	public static void register(String actionId, String scheme, ActionHandler handler) {
		_handlers.put(actionId + " " + scheme, handler); //$NON-NLS-1$
	}

	public static COR getContentIntrospector() {
		return _introspector;
	}

	/** The handler for the action on the URI's scheme, or null. */
	public ActionHandler getActionHandler(URI uri, String actionId, Object context, Object monitor) throws CoreException {
		return _handlers.get(actionId + " " + uri.getScheme()); //$NON-NLS-1$
	}
}
