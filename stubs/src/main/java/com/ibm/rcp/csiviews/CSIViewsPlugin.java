/*
 * Stand-in for the client's CSI views plug-in, the activator of the stand-in client bundle: it holds
 * the views' preferences, and at start the client handles notes: URLs and registers its open handler
 * for commoninbox.open on them.
 */
package com.ibm.rcp.csiviews;

import com.ibm.content.operations.eclipse.api.OpenAction;
import com.ibm.content.operations.registry.api.ActionHandler;
import com.ibm.content.operations.registry.api.COR;

import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.service.url.AbstractURLStreamHandlerService;
import org.osgi.service.url.URLConstants;
import org.osgi.service.url.URLStreamHandlerService;

public class CSIViewsPlugin extends Plugin {
	private static CSIViewsPlugin _plugin;

	public CSIViewsPlugin() {
		_plugin = this;
	}

	public static CSIViewsPlugin getDefault() {
		return _plugin;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put(URLConstants.URL_HANDLER_PROTOCOL, new String[] { "notes" }); //$NON-NLS-1$
		context.registerService(URLStreamHandlerService.class, new AbstractURLStreamHandlerService() {
			public URLConnection openConnection(URL url) {
				return new URLConnection(url) {
					public void connect() {
					}
				};
			}
		}, properties);
		COR.register("commoninbox.open", "notes", new ActionHandler(new OpenAction())); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void stop(BundleContext context) throws Exception {
		savePluginPreferences();
		super.stop(context);
	}
}
