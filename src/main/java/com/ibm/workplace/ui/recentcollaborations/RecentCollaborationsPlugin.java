package com.ibm.workplace.ui.recentcollaborations;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * UI plug-in that holds the shared instance and a lazily loaded string bundle.
 */
public class RecentCollaborationsPlugin extends AbstractUIPlugin {
   
    private static final Logger _logger = Logger.getLogger(RecentCollaborationsPlugin.class.getName());
    /* ID string for the plug-in */
    public static final String            ID = "com.ibm.workplace.ui.recentcollaborations";                 //$NON-NLS-1$    

    /* Resource bundle names */
    public static final String            RESOURCE_BUNDLE                     = "com.ibm.workplace.ui.recentcollaborations.recentcollaborations"; //$NON-NLS-1$
    
    /* The shared instance */
    private static RecentCollaborationsPlugin plugin                             = new RecentCollaborationsPlugin ();
    private ResourceBundle                resourceBundle;
    
    public RecentCollaborationsPlugin() {
        super();
        // Overwrites the static instance, so getDefault returns the most recently constructed
        // plugin, including the one made by the static initializer.
        plugin = this;
    }

    /**
     * Starts the plug-in
     */
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        _logger.log(Level.FINEST, "Plugin started.");
    }

    /**
     * Stops the plug-in
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        _logger.log(Level.FINEST, "Plugin stopped.");
    }
    
    public static RecentCollaborationsPlugin getDefault() {
        return plugin;
    }
    
    /**
     * Gets a particular string from the plugin resource bundle.
     * 
     * @param key
     *            The key for which to get the string
     * @return String The string for the key provided from the plugin resource
     *         bundle
     */
    public static String getResourceString(String key) {
        // For a missing bundle or missing key the key itself is returned, e.g. "err.x" comes back
        // as "err.x".
        String resourceMessage = key;

        // Try to get the string from the resource bundle and recover
        // gracefully if not present
        ResourceBundle rb = RecentCollaborationsPlugin.getDefault().getResourceBundle();
        try {
            if(rb != null)
                resourceMessage = rb.getString(key);
        }
        catch (MissingResourceException mre) {
            // A missing key is only traced at FINEST.
            _logger.log(Level.FINEST , key, mre);
        }
        return resourceMessage;
    }
    
    /**
     * Returns the plugin's resource bundle. All plugin string resources should
     * be stored in this resource bundle
     * 
     * @return ResourceBundle The plugin's resource bundle
     */
    public ResourceBundle getResourceBundle() {
        // A failed load leaves the field null, so every later call retries and logs SEVERE again.
        if (this.resourceBundle == null) {
            try {
                this.resourceBundle = ResourceBundle.getBundle(RESOURCE_BUNDLE);
            }
            catch (MissingResourceException mre) {
                this.resourceBundle = null;
                _logger.log(Level.SEVERE, RESOURCE_BUNDLE, mre);
            }
        }
        return this.resourceBundle;
    }

    public static ImageDescriptor getImageDescriptor(String path) {
        // The path is resolved inside this plug-in's bundle.
        return imageDescriptorFromPlugin(ID, path);
    }
    
}
