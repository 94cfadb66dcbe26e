/*
 * Shows a resizable dialog that hosts controls contributed to two content spots: one below the
 * title and one for the main collaboration content. The constructor derives default bounds from
 * the given shell, capped at 600 by 400 and centred, and stores them as preference defaults.
 * getInitialSize and getInitialLocation read the stored bounds, and close writes the current
 * bounds back, so each opening reuses the last size and place. createContents first normalizes the
 * search key, then builds the title and the spot controls, loads the spots with data maps, and
 * finally notifies property listeners of the abbreviated collaborator name.
 */
package com.ibm.workplace.ui.recentcollaborations.dialogs;

import com.ibm.directoryservices.domino.Name;
import com.ibm.directoryservices.domino.NameSyntaxException;
import com.ibm.notes.ui.recentcollaborations.ICollaborationPropertyContants;
import com.ibm.rcp.contentSpots.IContextSpotContrib;
import com.ibm.rcp.contentSpots.RCPContentSpot;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.workplace.ui.recentcollaborations.RecentCollaborationsPlugin;
import com.ibm.workplace.ui.recentcollaborations.actions.NameResolver;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * A dialog that hosts the controls contributed to the recent collaborations content spots.
 */
public class RecentCollaborationDialog extends TrayDialog implements IPropertyChangeProvider {
	/**
	 * Content spot ID for the collaboration tabs.
	 */
	private static final String EXTENSION_ATTRIBUTE_SPOT_VALUE = "contacts/collaborations/tabs";

	/**
	 * String tag resource key which appears in the dialog title.
	 */
	private static final String TITLE_TAG = "str.recent.collaborations.window.title.tag";

	/**
	 * Preference keys for the last dialog bounds; the constructor sets their defaults and close
	 * overwrites their values.
	 */
	private static final String STORE_KEY_WIDTH = "key.recent.collaboration.window.width";

	private static final String STORE_KEY_HEIGHT = "key.recent.collaboration.window.height";

	private static final String STORE_KEY_X = "key.recent.collaboration.window.loc.x";

	private static final String STORE_KEY_Y = "key.recent.collaboration.window.loc.y";

	/**
	 * Key under which the content spot receives the normalized search key.
	 */
	public static final String MAP_KEY_SEARCH = "key.recent.collaboration.map.search";

	/**
	 * Key of the pack flag given to the content spot; loadRCPContentSpot always passes false.
	 */
	public static final String MAP_KEY_PACK = "key.recent.collaboration.map.pack";

	/**
	 * Key of the business card flag given to the top spot, always true here.
	 */
	public static final String MAP_KEY_ISSHOWBIZCARD = "isShowBusinessCard";
	
	/**
	 * Key under which the top spot receives this dialog itself.
	 */
	public static final String MAP_KEY_SOURCE = "source";

	private static final Logger _logger = Logger.getLogger(RecentCollaborationDialog.class.getName());

	private static final String HELP_CONTEXT_ID = "com.ibm.notes.help.doc.recent_collaboration";

	private static final String ERR_NAME_LOOKUP = "err.recent.collaboration.name.lookup";
	
	private static final String TOPSPOT_ID = "com.ibm.workplace.ui.recentcollaborations.dialogs.afterTitle";
	
	/**
	 * Null means no collaborator, and createContents then skips name normalization; otherwise it
	 * may be replaced by a distinguished or canonical name before the spots are loaded.
	 */
	private String _searchKey;

	/**
	 * Prefixes the title when non-empty; resolveNames replaces it with the resolver's display
	 * name.
	 */
	private String _displayName;

	/**
	 * True selects the NameResolver lookup in resolveNames; false selects local canonicalization
	 * through Name.
	 */
	private boolean _useNameResolver;

	private Preferences _prefs;

	/**
	 * Listeners notified by firePropertyChangeEvent.
	 */
	private ListenerList _propertyChangeListeners = new ListenerList();
	
	/**
	 * Abbreviated form of the final search key, sent as the collaborator name property.
	 */
	private String _lookupName;
	
	/**
	 * The RCPContentSpot for the element below the dialog title.
	 */
	protected RCPContentSpot _topSpot;
		
	
	/**
	 * The RCPContentSpot for the main content of the dialog.
	 */
	protected RCPContentSpot _contentSpot;
	
	/**
	 * Controls created by the top RCPContentSpot.
	 */
	private Control[] _topSpotControls;
	
	/**
	 * Controls created by the RCPContentSpot.
	 */
	private Control[] _contentSpotControls;
	
	/**
	 * Dispose listener.
	 */
	private DisposeListener _disposeListener = null;
	
	/**
	 * Parent shell.
	 */
	private Shell _parent = null;
	

	/**
	 * Passes a null search key, so createContents skips name normalization; the other constructor
	 * has already set _parent.
	 */
	public RecentCollaborationDialog(Shell parentShell) {
		this(parentShell, null, null, true);
		_parent = parentShell;
	}

	public RecentCollaborationDialog(Shell parentShell, String searchKey, String displayName, boolean useNameResolver) {
		// The JFace parent is null, so this dialog is tied to parentShell only through the dispose
		// listener below.
		super((Shell) null);
		setShellStyle(SWT.TITLE | SWT.CLOSE | SWT.MAX | SWT.MIN | SWT.RESIZE | getDefaultOrientation());

		// Close the dialog if the parent shell is disposed
		_disposeListener = new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				close();
			}
		};
		// parentShell must be non-null here and again when reading its client area.
		parentShell.addDisposeListener(_disposeListener);
		_parent = parentShell;

		_searchKey = searchKey;
		_displayName = displayName;
		_useNameResolver = useNameResolver;

		// Example: a 1000 by 700 client area at 0,0 is capped to 600 by 400, giving x = (1000 -
		// 600) / 2 = 200 and y = (700 - 400) / 2 = 150; a 500 by 300 area keeps its size and
		// offset.
		Rectangle clientArea = parentShell.getClientArea();

		if (clientArea.width > 600) {
			clientArea.width = 600;
		}
		if (clientArea.height > 400) {
			clientArea.height = 400;
		}
		clientArea.x = clientArea.x + (parentShell.getClientArea().width - clientArea.width) / 2;
		clientArea.y = clientArea.y + (parentShell.getClientArea().height - clientArea.height) / 2;

		// setDefault only applies while no value is stored, so after the first close the saved
		// bounds win over these centred defaults.
		_prefs = CSIViewsPlugin.getDefault().getPluginPreferences();
		_prefs.setDefault(STORE_KEY_WIDTH, clientArea.width);
		_prefs.setDefault(STORE_KEY_HEIGHT, clientArea.height);
		_prefs.setDefault(STORE_KEY_X, clientArea.x);
		_prefs.setDefault(STORE_KEY_Y, clientArea.y);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);

		// Escape arrives as a traverse event; routing it to close keeps the bounds-saving path in
		// close.
		shell.addListener(SWT.Traverse, new Listener() {
			public void handleEvent(Event event) {
				if (event.keyCode == SWT.ESC) {
					close();
				}
			}
		});
	}

	/**
	 * Returns the saved width and height, or the centred defaults from the constructor if none
	 * were saved.
	 */
	protected Point getInitialSize() {
		int width = _prefs.getInt(STORE_KEY_WIDTH);
		int height = _prefs.getInt(STORE_KEY_HEIGHT);
		return new Point(width, height);
	}

	protected Point getInitialLocation(Point initialSize) {
		int x = _prefs.getInt(STORE_KEY_X);
		int y = _prefs.getInt(STORE_KEY_Y);
		return new Point(x, y);
	}

	/**
	 * Reached from the close button, the Escape listener and disposal of the parent shell; the
	 * bounds are stored before the shell goes away.
	 */
	public boolean close() {
		_logger.log(Level.FINEST, "Dialog closed. Storing dimensions.");
		
		// Closing the tray first shrinks the shell back, so the stored width excludes the tray.
		if(getTray()!=null){
			closeTray();
		}

		Rectangle bounds = getShell().getBounds();
		_prefs.setValue(STORE_KEY_WIDTH, bounds.width);
		_prefs.setValue(STORE_KEY_HEIGHT, bounds.height);
		_prefs.setValue(STORE_KEY_X, bounds.x);
		_prefs.setValue(STORE_KEY_Y, bounds.y);

		//if parent shell was disposed to close dialog, remove listener 
		if (_disposeListener != null && _parent != null) {
			_parent.removeDisposeListener(_disposeListener);
		}
		
		
		
		return super.close();
	}

	/**
	 * Example: a display name "X" gives "X - <tag text> - <product name>"; a null or empty name
	 * leaves just "<tag text> - <product name>".
	 */
	private String getTitleText() {
		String userDisplayName = "";
		String productName = Platform.getProduct().getName();

		if (_displayName != null && _displayName.length() > 0) {
			userDisplayName = _displayName + " - "; //$NON-NLS-1$
		}
		
		return userDisplayName + RecentCollaborationsPlugin.getResourceString(TITLE_TAG) + " - " + productName;
	}

	/**
	 * Normalization must run first, because both the title and the content spot data read
	 * _searchKey and _displayName.
	 */
	protected Control createContents(Composite parent) {
		if (_searchKey != null) {
			if (_useNameResolver) {
				resolveNames();
			} else {
				try {
					// On a syntax error the raw key is kept and the dialog still opens.
					_searchKey = new Name(_searchKey).getCanonical();
				} catch (NameSyntaxException e) {
					_logger
							.log(Level.FINEST, "Failed to resolve name:" + _searchKey); //$NON-NLS-1$
				}
			}
		}

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, HELP_CONTEXT_ID);
		
		getShell().setText(getTitleText());
		
		// A single column with no margins or spacing stacks the top spot controls directly above
		// the content controls.
		Composite top = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
				| GridData.GRAB_VERTICAL);
		top.setLayoutData(gd);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.numColumns = 1;
		layout.verticalSpacing = 0;
		top.setLayout(layout);
		top.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_WIDGET_BACKGROUND));
		
		// Creation order sets the visual order: top spot controls are added to the column before
		// the content controls.
		addControlsBelowTitle(top);
		createContentControl(top);
		
		loadRCPContentSpot();
		
		// Fired after the spots are loaded, with a null old value; the abbreviation uses the key
		// as normalized above.
		_lookupName = new NameResolver().getAbbreviatedName(_searchKey);
		firePropertyChangeEvent(ICollaborationPropertyContants.COLLABORATIOR_NAME_PROPERTY, null, _lookupName);
		
		return top;
	}

	/**
	 * Creates the content controls contributed by the top contribution spot. 
	 * @param parent parent composite
	 */
	private void addControlsBelowTitle(Composite parent) {
		// The array has one slot per contribution, filled in the order the spot returns them;
		// unlike content controls, these get no layout data here.
		int i = 0;
		_topSpot = new RCPContentSpot(TOPSPOT_ID);
		final List contribs = _topSpot.getContributions();
		_topSpotControls = new Control[contribs.size()];

		if (contribs.size() > 0) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "contribs.size=" + contribs.size());
			}
			// Render each contribution
			for (Iterator it = contribs.iterator(); it.hasNext();) {
				IContextSpotContrib contrib = (IContextSpotContrib) it.next();
				Control control = contrib.createControl(parent);
				//create control
				_topSpotControls[i] = control;
				i++;

			}
		}
	}
	
	/**
	 * Creates the controls contributed to the UI Contribution Spot. 
	 * @param parent parent composite
	 */
	protected void createContentControl(Composite parent) {
		int i = 0;
		// Each content control gets its own fill-and-grab GridData, so it takes all the remaining
		// space in the column.
		_contentSpot = new RCPContentSpot(EXTENSION_ATTRIBUTE_SPOT_VALUE);
		final List contribs = _contentSpot.getContributions();
		_contentSpotControls = new Control[contribs.size()];

		if (contribs.size() > 0) {	
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "contribs.size=" + contribs.size());
			}
			// Render each contribution
			for (Iterator it = contribs.iterator(); it.hasNext();) {
				IContextSpotContrib contrib = (IContextSpotContrib) it.next();
				Control control = contrib.createControl(parent);
				// each control gets its own layout data
				GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL
						| GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
						| GridData.GRAB_VERTICAL);
				//create control
				control.setLayoutData(gd);
				_contentSpotControls[i] = control;
				i++;
			}
		}
	}

	/**
	 * Loads the RCPContentSpot controls with initial data.
	 */
	protected void loadRCPContentSpot() {
		// Both spots are created earlier in createContents, so the null checks only matter if this
		// is called at another time.
		if (_topSpot != null) {
			Map map = new HashMap();
			map.put(MAP_KEY_ISSHOWBIZCARD, new Boolean(true));
			map.put(MAP_KEY_SOURCE, this);
			_topSpot.load(map);
		}
		if (_contentSpot != null) {
			HashMap data = new HashMap();
			data.put(MAP_KEY_SEARCH, _searchKey);
			data.put(MAP_KEY_PACK, new Boolean(false));
			_contentSpot.load(data);
		}
	}

	

	/**
	 * Runs the lookup forked through ModalContext while the current display keeps processing
	 * events. A null distinguished name keeps the current key, but the display name is always
	 * replaced by the resolver's result. Any failure is logged and the dialog goes on with the
	 * values set so far.
	 */
	private void resolveNames() {
		try {
			IRunnableWithProgress runnable = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					NameResolver resolver = new NameResolver();

					String dName = resolver.getDistinguishedName(_searchKey, true);
                    if(dName != null) {
                        _searchKey = dName;
                    }
                    _displayName = resolver.getDisplayName(_searchKey);
                    ModalContext.checkCanceled(monitor);
				}
			};
			ModalContext.run(runnable, true, new NullProgressMonitor(), Display.getCurrent());
		} catch (InvocationTargetException e) {
			_logger.log(Level.SEVERE, RecentCollaborationsPlugin.getResourceString(ERR_NAME_LOOKUP), e);
		} catch (InterruptedException e) {
			_logger.log(Level.SEVERE, RecentCollaborationsPlugin.getResourceString(ERR_NAME_LOOKUP), e);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.ui.viewers.IPropertyChangeProvider#addPropertyChangeListener(org.eclipse.jface.util.IPropertyChangeListener)
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		_propertyChangeListeners.add(listener);
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.ui.viewers.IPropertyChangeProvider#removePropertyChangeListener(org.eclipse.jface.util.IPropertyChangeListener)
	 */
	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		_propertyChangeListeners.remove(listener);
	}
	
	/**
	 * Takes a snapshot of the listeners, so a listener that adds or removes listeners during
	 * delivery does not disturb this loop; with no listeners, no event is built.
	 */
	protected void firePropertyChangeEvent(String propertyName, Object oldValue, Object newValue) {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.fine("FirePropertyChangeEvent, name="+propertyName); //$NON-NLS-1$
		}
        Object[] listeners = _propertyChangeListeners.getListeners();
        if (listeners != null && listeners.length > 0) {
            PropertyChangeEvent event = new PropertyChangeEvent(
            		this, propertyName, oldValue, newValue);
            for (int i = 0; i < listeners.length; ++i) {
                IPropertyChangeListener listener = (IPropertyChangeListener)listeners[i];
                listener.propertyChange(event);
            }
        }
    }

	
}
