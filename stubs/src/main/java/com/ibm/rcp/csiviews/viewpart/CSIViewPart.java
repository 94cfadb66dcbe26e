/*
 * Stand-in for the client's CSI view part: a view of a folder of the collaborations store. It opens the
 * store and the folder named by _folderAlias (a SpecialFolder), creates the viewer (the site's
 * selection provider, its context menu registered), the top and bottom content spots (ids
 * "<view id>/top" and "<view id>/bottom", created when something is contributed to them), loads them,
 * and calls setInput once the folder has loaded.
 */
package com.ibm.rcp.csiviews.viewpart;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.IRuntimeFolderChangeListener;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SpecialFolder;
import com.ibm.rcp.contentSpots.IContextSpotContrib;
import com.ibm.rcp.contentSpots.RCPContentSpot;
import com.ibm.rcp.csiviews.providers.CSICollectionModel;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.CSIViewerHelper;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

public abstract class CSIViewPart extends ViewPart implements IApplicationType, IPropertyChangeProvider {
	private static final Logger _logger = Logger.getLogger(CSIViewPart.class.getName());

	protected String _folderAlias;
	protected RCPContentSpot _topSpot;
	protected RCPContentSpot _bottomSpot;

	private Composite _parent;
	private IRuntimeFolder _runtimeFolder;
	private CSICollectionModel _model;
	private AsyncStructuredViewer _viewer;
	private boolean _disposed;

	public void createPartControl(Composite parent) {
		_parent = parent;
		parent.setLayout(new GridLayout());
		CSIDelegateUtil.openDocumentStore(getDBUrl());
		try {
			String folderKey = getContentDelegate().getSpecialFolder(getDocumentStoreKey(),
					SpecialFolder.valueOf(_folderAlias)).getFolderKey();
			_runtimeFolder = CSIDelegateUtil.openRuntimeFolder(folderKey, getDBUrl());
			_model = new CSICollectionModel(this);
			_model.setRuntimeFolder(_runtimeFolder);
			_topSpot = createSpot(parent, "/top"); //$NON-NLS-1$
			_viewer = CSIViewerHelper.createViewer(this, parent, getFolderStyle(), _model,
					CSIDelegateUtil.getDesignDelegate(getDBUrl()).getFolderDesign(getDocumentStoreKey(), _runtimeFolder));
			_viewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
			_bottomSpot = createSpot(parent, "/bottom"); //$NON-NLS-1$
		} catch (ServiceException e) {
			_logger.log(Level.SEVERE, "Cannot open the folder " + _folderAlias, e); //$NON-NLS-1$
			return;
		}
		getSite().setSelectionProvider(_viewer);
		MenuManager menu = new MenuManager();
		menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		_viewer.getControl().setMenu(menu.createContextMenu(_viewer.getControl()));
		getSite().registerContextMenu(menu, _viewer);
		loadRCPContentSpots();
		_runtimeFolder.addChangeListener(new IRuntimeFolderChangeListener() {
			public void contentChanged(IRuntimeFolder folder, RuntimeFolderState state) {
				if (!state.isLoading())
					Display.getDefault().asyncExec(CSIViewPart.this::folderLoaded);
			}

			public void actionsChanged(IRuntimeFolder folder) {
			}

			public void focusChanged(IRuntimeFolder folder, RuntimeFolderState state) {
			}

			public void designChanged(IRuntimeFolder folder, RuntimeFolderState state) {
			}

			public void documentStateChanged(IRuntimeFolder folder) {
			}
		});
		try {
			if (!CSIDelegateUtil.getRuntimeDelegate(getDBUrl()).getFolderState(_runtimeFolder).isLoading())
				Display.getDefault().asyncExec(this::folderLoaded);
		} catch (ServiceException e) {
			_logger.log(Level.SEVERE, "Cannot read the state of the folder " + _folderAlias, e); //$NON-NLS-1$
		}
		completeCreatePartControl();
		fillActionBars(getViewSite().getActionBars());
	}

	private RCPContentSpot createSpot(Composite parent, String suffix) {
		RCPContentSpot spot = new RCPContentSpot(getSite().getId() + suffix);
		if (spot.getContributions().isEmpty())
			return null;
		for (IContextSpotContrib contribution : spot.getContributions())
			contribution.createControl(parent);
		return spot;
	}

	private void folderLoaded() {
		if (!_disposed)
			setInput(false, false, false, null, new CollectionPosition(), new CollectionPosition());
	}

	/** Shows the folder's content in the viewer; called once the folder has loaded. */
	protected abstract void setInput(boolean topHasMore, boolean bottomHasMore, boolean bottomVisible, Object object,
			CollectionPosition topCurPos, CollectionPosition bottomCurPos);

	protected void loadRCPContentSpots() {
	}

	protected void contentSpotsLoaded() {
		_parent.layout(true);
	}

	protected void completeCreatePartControl() {
	}

	protected void fillActionBars(IActionBars actionBars) {
		actionBars.updateActionBars();
	}

	public void setFocus() {
		if (_viewer != null)
			_viewer.getControl().setFocus();
	}

	public void dispose() {
		_disposed = true;
		if (_runtimeFolder != null)
			CSIDelegateUtil.closeRuntimeFolder(_runtimeFolder, getDBUrl());
		CSIDelegateUtil.closeDocumentStore(getDBUrl());
		super.dispose();
	}

	public boolean isDisposed() {
		return _disposed;
	}

	public AsyncStructuredViewer getActiveViewer() {
		return _viewer;
	}

	public CSICollectionModel getCSICollectionModel() {
		return _model;
	}

	public IRuntimeFolder getRuntimeFolder() {
		return _runtimeFolder;
	}

	public IContentDelegate getContentDelegate() {
		return CSIDelegateUtil.getContentDelegate(getDBUrl());
	}

	public IDocumentStoreKey getDocumentStoreKey() {
		return CSIDelegateUtil.getDocumentStoreKey(getDBUrl());
	}

	public String getDBUrl() {
		return CSIDelegateUtil.COLLABORATIONS_URL;
	}

	public String getThreadViewUrl() {
		return null;
	}

	public String getFolderStyle() {
		return "com.ibm.rcp.ui.views.CSITableViewer"; //$NON-NLS-1$
	}

	public boolean isSideShelf() {
		return false;
	}

	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		addPartPropertyListener(listener);
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		removePartPropertyListener(listener);
	}

	protected void firePropertyChangeEvent(String property, Object oldValue, Object newValue) {
		firePartPropertyChanged(property, (String) oldValue, (String) newValue);
	}

	/* The IHandler members of a view that handles the property broker's actions. */
	public boolean isEnabled() {
		return true;
	}

	public boolean isHandled() {
		return true;
	}

	public void addHandlerListener(IHandlerListener listener) {
	}

	public void removeHandlerListener(IHandlerListener listener) {
	}
}
