package com.ibm.workplace.ui.recentcollaborations.dialogs;

import com.ibm.content.operations.eclipse.api.OpenAction;
import com.ibm.content.operations.registry.api.ActionHandler;
import com.ibm.content.operations.registry.api.COR;
import com.ibm.csi.IContentDelegate;
import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.IRuntimeFolderChangeListener;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.DocumentListingProfile;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.FindByKeyProfile;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SpecialFolder;
import com.ibm.rcp.contentSpots.AbstractContextSpotContrib;
import com.ibm.rcp.core.internal.logger.PerfLogger;
import com.ibm.rcp.csiviews.providers.CSICollectionModel;
import com.ibm.rcp.csiviews.providers.IDesignLabelProvider;
import com.ibm.rcp.csiviews.util.AppUtil;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.CSIViewerHelper;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.workplace.ui.recentcollaborations.RecentCollaborationsPlugin;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * This class is a contextSpot visual contribution that uses
 * the CSI API to load a table viewer with the recent collaborations
 * of the user.  The data is loaded on background jobs.
 * 
 * 1. LoadJob.run() opens the document store and the Recent Collaborations folder.
 * 2. SearchJob.run() is scheduled by the contentChanged() event of the IRuntimeFolderChangeListener
 *    and searches the category named by the search key (key.recent.collaboration.map.search).
 * 3. InitViewerJob.run() is scheduled by the successful completion of SearchJob.run()
 *    and initializes the viewer on the UI thread.
 */
public class RecentCollaborations extends AbstractContextSpotContrib
                                  implements IApplicationType, IDoubleClickListener,
                                             DisposeListener, KeyListener 
{
    // COR command id used to open a document
    private static final String COR_OPEN_DOC = "commoninbox.open";
    private static final String UNNECESSARY_VIEWID_STR = "viewid=";
    private static final char AND_MARK_CHR = '\u0026';
    private static final char QUESTION_MARK_CHR = '\u003f';
    
    // static logger
    private static final Logger _logger =
        Logger.getLogger(RecentCollaborations.class.getName());
    
    // this will hold the construct that receives the async structured viewer
    private Composite _comp;
    
    // the collaboration table viewer
    private AsyncStructuredViewer _viewer;
    
    // this is the pack flag --- passed to the load() call
    // when true, the shell is packed after the viewer has been loaded
    private boolean _doPack;
    // the category key searched for in the recent collaborations folder
    private String _searchKey;
    
    /**
     * This job opens the document store and the
     * recent collaborations runtime folder.
     */
    private LoadJob _loadJob;
    
    /**
     * This job will initiate the search.
     */
    private SearchJob _searchJob;
    
    /**
     * This job creates and fills the structured viewer on the UI thread.
     */
    private InitViewerJob _initViewerJob;
    
    /**
     * If something is double clicked - this job will fire to open it.
     */
    private DoubleClickJob _doubleClickJob;
    
    // flag that declares this ContextSpot disposed
    private boolean _isDisposed = false;
    
    /************************************************************************************************
     * Property Keys for Constants***********************************************************************************************
     */
    // ERROR String for ERROR Status
    private static final String LOAD_FAILURE = "err.recent.collaboration.load.failure";
    private static final String OPEN_DOC_FAILURE = "err.recent.collaboration.open.doc.failure";
    private static final String CATEGORY_NOT_FOUND = "str.recent.collaboration.category.not.found";
    private static final String LOADING = "str.recent.collaboration.loading.data";
    public static final String JOB_NAME_DOUBLE_CLICK = "str.recent.collaboration.doubleClick.job";
    public static final String JOB_NAME_INIT_VIEWER = "str.recent.collaboration.init.viewer.job";
    public static final String JOB_NAME_SEARCH = "str.recent.collaboration.search.job";
    public static final String JOB_NAME_OPEN_DOC = "str.recent.collaboration.opendoc.job";
    public static final String JOB_NAME_LOAD = "str.recent.collaboration.load.job";
    
    /************************************************************************************************
     * Constants***********************************************************************************************
     */
    /*
     * CONSTANT FOR COLLABORATIONS DB URL
     */
    private static final String COLLAB_DB_URL = "notes:///0000000000000E03";
    /**
     * This name is combined with COLLAB_DB_URL by buildPerspectiveURL, so this contribution gets
     * its own store URL.
     */
    private static final String RECENT_COLLABORATION_PERSPECTIVE = "recentcollaboration";
    private String _uniqueDBUrl = null;
    
    /**
     * Family of the load, search and init viewer jobs - used to cancel and
     * join them when the document store is closed.
     */
    private final Object LOAD_JOB_FAMILY = new Object()
                                            {
                                                // Every instance creates its own family object,
                                                // compared by identity, so cancel and join in
                                                // closeDocumentStore affect only this contribution's
                                                // jobs. The name only makes the family readable in
                                                // logs and job listings.
                                                public String toString()
                                                {
                                                    return "LOAD_JOB_FAMILY";
                                                }
                                            };
    
    /**
     * This is required override for CSI - this contribution
     * returns no document store key.
     */
    public IDocumentStoreKey getDocumentStoreKey()
    
    {
        return null;
    }
    
    /**
     * Construct and initialize the background jobs that will be
     * responsible for retrieving and displaying the recent collaborations
     * data.
     * 
     */
    public RecentCollaborations()
    {
        super();
        
        // Each job is created once and rescheduled as needed. The long load and search jobs get
        // LONG priority, while the viewer setup and double-click jobs get SHORT priority so they
        // start sooner.
        _loadJob = new LoadJob();
        _loadJob.setPriority(Job.LONG);
        
        _searchJob = new SearchJob();
        _searchJob.setPriority(Job.LONG);
        
        _initViewerJob = new InitViewerJob();
        _initViewerJob.setPriority(Job.SHORT);
        
        _doubleClickJob = new DoubleClickJob();
        _doubleClickJob.setPriority(Job.SHORT);
    }
    
    /**
     * Create and initialize the Composite parent for the collaboration viewer.
     * The composite shows the loading string until the viewer
     * replaces it.
     */
    public Control createControl(Composite parent)
    {
        // set up canvas for async viewer
        _comp = new Composite(parent, SWT.NONE);
        // use fill layout for the parentComposite that will receive the viewer
        FillLayout layoutFill = new FillLayout();
        // FillLayout gives the composite's single child, first the loading label and later the
        // viewer, the whole area.
        _comp.setLayout(layoutFill);
        _comp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        // Disposing the composite is what cancels the jobs and closes the hidden document store.
        _comp.addDisposeListener(this);
        Label newLabel = new Label(_comp, SWT.CENTER);
        // The leading newline moves the centered text down one line.
        newLabel.setText("\n" + RecentCollaborationsPlugin.getResourceString(LOADING));
        // createControl runs on the UI thread, so Display.getCurrent() returns the display here.
        newLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        // return the canvas
        return _comp;
    }
    
    /**
     * Called by the ContextSpot architecture when it is time for data to be loaded.
     * This is where the first job - load job - begins.
     */
    public void load(final Map map)
    {
        // The map must not be null. It must hold a Boolean under
        // key.recent.collaboration.map.pack, or the pack flag line throws. The search key may be
        // missing, which leads to the "not found" label.
        if (_logger.isLoggable(Level.FINE))
        {
            _logger.log(Level.FINE, "load() called {0}", map.toString());
        }
        // search key of the category to show
        _searchKey = (String) map.get(RecentCollaborationDialog.MAP_KEY_SEARCH);
        // pack flag - if it is true, the shell is packed after the viewer has been loaded
        _doPack = ((Boolean) map.get(RecentCollaborationDialog.MAP_KEY_PACK)).equals(Boolean.TRUE);
        // schedule this background job
        _loadJob.schedule();
    }
    
    /**
     * Nothing is saved.
     */
    public void save(Map map)
    {
        // empty
    }
    
    /**
     * This url must remain unique for this ContextSpot so that it does not
     * share its doc store with others.
     */
    public String getDBUrl()
    {
        // The URL is built on first use and cached, so every open, lookup and close call names the
        // same per-contribution store.
        if (_uniqueDBUrl == null)
            _uniqueDBUrl = AppUtil.buildPerspectiveURL(RECENT_COLLABORATION_PERSPECTIVE, COLLAB_DB_URL);            
        return _uniqueDBUrl;
    }
    
    /**
     * Not used - returns null.
     */
    public String getThreadViewUrl()
    {
        return null;
    }
    
    /**
     * A required override for the CSI API that will render the structured viewer.
     * In this case this viewer needs to be a TableViewer.
     */
    public String getFolderStyle()
    {
        // This style is passed to createViewer. The drag support set up in InitViewerJob applies
        // only when the created viewer is a CSITableViewer.
        return "com.ibm.rcp.ui.views.CSITableViewer";
    }
    
    /**
     *  When the composite is disposed, the ContextSpot is marked disposed
     *  and the document store is closed.
     */
    public void widgetDisposed(DisposeEvent e)
    {
        // Only the disposal of _comp reacts. _isDisposed is set before the store is closed, so any
        // load, search or init job that starts later returns CANCEL_STATUS without touching the
        // store or disposed widgets.
        if (e.getSource().equals(_comp))
        {
            // first - set the ContextSpot to disposed
            _isDisposed = true;
            
            // and remove the dispose listener
            _comp.removeDisposeListener(this);
            
            // and finally close open (hidden) Document Store if necessary
            closeDocumentStore();
        }
    }
    
    /**
     * Schedules the job that opens the double clicked
     * DocumentSummary through its OpenAction.
     */
    public void doubleClick(DoubleClickEvent event)
    {
        _logger.log(Level.FINEST, "caught doubleClick");
        
        // Double-clicks share one job, so the latest selection is stored before scheduling. A
        // click made while the job waits only updates what it will open.
        _doubleClickJob.setSelection(event.getSelection());
        _doubleClickJob.schedule();
    }
    
    /**
     * Resolves the runtime URL and the COR open action off the UI thread, then hands the opening
     * to openDocJob.
     */
    private class DoubleClickJob extends Job
    {
        private URI docSumURI;
        private OpenAction action;
        private DocumentSummary ds;
        
        /**
         * Opening the document touches the shell, so it runs in a UIJob. The background job only
         * resolves the URL and the action.
         */
        private UIJob openDocJob = new UIJob(RecentCollaborationsPlugin.getResourceString(JOB_NAME_OPEN_DOC))
                                   {
                                   
                                       public IStatus runInUIThread(IProgressMonitor monitor)
                                       {
                                           IStatus retVal = Status.OK_STATUS;
                                           if (action == null || docSumURI == null)
                                           {
                                               _logger.log(Level.WARNING, "URI or Open Document action was null!");
                                           }
                                           else
                                           {
                                               try
                                               {
                                                   // minimize the ContextSpot's shell before opening the document
                                           		   _comp.getShell().setMinimized(true);
                                           		   
                                           		   action.open(docSumURI);
                                               }
                                               catch (RuntimeException e)
                                               {
                                                   String errorMsg = RecentCollaborationsPlugin.getResourceString(OPEN_DOC_FAILURE);
                                                   _logger.log(Level.SEVERE, errorMsg);
                                                   retVal = new Status(IStatus.ERROR, RecentCollaborationsPlugin.ID,
                                                                       0, errorMsg, null);
                                               }
                                           }
                                           return retVal;
                                       }
                                   };
        
        public DoubleClickJob()
        {
            super(RecentCollaborationsPlugin.getResourceString(JOB_NAME_DOUBLE_CLICK));
            openDocJob.setPriority(Job.SHORT);
        }
        
        /**
         * ds is replaced only when the first selected element is a DocumentSummary. With several
         * rows selected, only the first one is opened.
         */
        private void setSelection(ISelection selection)
        {
            if (selection != null && selection instanceof IStructuredSelection)
            {
                Object selectedObject = ((IStructuredSelection) selection).getFirstElement();
                if (selectedObject != null && selectedObject instanceof DocumentSummary)
                {
                    ds = (DocumentSummary) selectedObject;
                }
            }
        }
        
        protected IStatus run(IProgressMonitor monitor)
        {
            IStatus retVal = Status.OK_STATUS;
            try
            {
                if (ds != null)
                {
                    String url = ds.getRuntimeUrl();
                    Object handlerAction = null;
                    // new URL throws MalformedURLException when no handler is registered for the
                    // runtime URL's protocol. That failure is reported as OPEN_DOC_FAILURE.
                    URL docURL = new URL(url);
                    // The URL is turned into a URI because the COR lookup and OpenAction.open take
                    // a URI. Characters that are not legal in a URI raise URISyntaxException.
                    docSumURI = new URI(docURL.toExternalForm());
                    ActionHandler actionhandler = COR.getContentIntrospector().getActionHandler(docSumURI,
                                                                                                COR_OPEN_DOC,
                                                                                                null, null);
                    if (actionhandler != null)
                    {
                        handlerAction = actionhandler.getAction(docSumURI, null);
                        
                        // Only an OpenAction can be used. Any other action type, or no action,
                        // ends the job with OPEN_DOC_FAILURE.
                        if (handlerAction != null && handlerAction instanceof OpenAction)
                        {
                            action = (OpenAction) handlerAction;
                            // action and docSumURI are fields so the UI job can read them. The UI
                            // job opens whatever the latest double-click stored there.
                            openDocJob.schedule();
                        }
                        else
                        {
                            String errorMsg = RecentCollaborationsPlugin.getResourceString(OPEN_DOC_FAILURE);
                            _logger.log(Level.SEVERE, errorMsg);
                            retVal = new Status(IStatus.ERROR, RecentCollaborationsPlugin.ID, 0, errorMsg,
                                    null);
                        }
                    }
                    else
                    {
                        String errorMsg = RecentCollaborationsPlugin.getResourceString(OPEN_DOC_FAILURE);
                        _logger.log(Level.SEVERE, errorMsg);
                        retVal = new Status(IStatus.ERROR, RecentCollaborationsPlugin.ID, 0, errorMsg, null);
                    }
                }
                else
                {
                    String errorMsg = RecentCollaborationsPlugin.getResourceString(OPEN_DOC_FAILURE);
                    _logger.log(Level.SEVERE, errorMsg);
                    retVal = new Status(IStatus.ERROR, RecentCollaborationsPlugin.ID, 0, errorMsg, null);
                }
            }
            catch (CoreException e)
            {
                String errorMsg = RecentCollaborationsPlugin.getResourceString(OPEN_DOC_FAILURE);
                _logger.log(Level.SEVERE, errorMsg, e);
                retVal = new Status(IStatus.ERROR, RecentCollaborationsPlugin.ID, 0, errorMsg, e);
            }
            catch (MalformedURLException e)
            {
                String errorMsg = RecentCollaborationsPlugin.getResourceString(OPEN_DOC_FAILURE);
                _logger.log(Level.SEVERE, errorMsg, e);
                retVal = new Status(IStatus.ERROR, RecentCollaborationsPlugin.ID, 0, errorMsg, e);
            }
            catch (RuntimeException e)
            {
                String errorMsg = RecentCollaborationsPlugin.getResourceString(OPEN_DOC_FAILURE);
                _logger.log(Level.SEVERE, errorMsg, e);
                retVal = new Status(IStatus.ERROR, RecentCollaborationsPlugin.ID, 0, errorMsg, e);
            }
            catch (URISyntaxException e)
            {
                String errorMsg = RecentCollaborationsPlugin.getResourceString(OPEN_DOC_FAILURE);
                _logger.log(Level.SEVERE, errorMsg, e);
                retVal = new Status(IStatus.ERROR, RecentCollaborationsPlugin.ID, 0, errorMsg, e);
            }
            return retVal;
        }
    }
    
    /**
     * The change listener is removed before the folder is closed. No contentChanged event can then
     * schedule another search against a folder that is going away.
     */
    private void closeRuntimeFolder()
    {
        if (_loadJob != null)
        {
            IRuntimeFolder runtimeFolder = _loadJob.getRuntimeFolder();
            if (runtimeFolder != null)
            {
                if (_logger.isLoggable(Level.FINE))
                {
                    _logger.log(Level.FINE, "==> close runtimefolder:" + runtimeFolder.getUniqueId().toString());
                }
                runtimeFolder.removeChangeListener(_loadJob);
                CSIDelegateUtil.closeRuntimeFolder(runtimeFolder, getDBUrl());
            }
        }
    }
    
    private void closeDocumentStore()
    {
        try
        {
            // The runnable is forked off the UI thread while ModalContext keeps the display's
            // event loop running. The join below waits for InitViewerJob, which is a UIJob and
            // needs the UI thread to finish. Joining directly on the UI thread would therefore
            // never return.
            ModalContext.run(new IRunnableWithProgress()
                             {
                                 public void run(final IProgressMonitor monitor)
                                     throws InvocationTargetException, InterruptedException
                                 {
                                     _logger.log(Level.FINE, "==> closeDocumentStore:");
                                     // Cancelling first removes jobs of this family that are still
                                     // waiting, so they never start. Jobs already running end on
                                     // their own, and the join below waits for them.
                                     Job.getJobManager().cancel(LOAD_JOB_FAMILY);
                                     
                                     // Do not close the document store once the display has been disposed.
                                     if (PlatformUI.getWorkbench().getDisplay().isDisposed())
                                     {
                                         // When the display is already gone, the workbench is
                                         // shutting down, so the store is left open and the method
                                         // returns without joining.
                                         _logger
                                                 .log(
                                                          Level.FINE,
                                                          "The display has been disposed, so do not proceed with closing the document store.");
                                         return;
                                     }
                                     else
                                     {
                                         // wait for the jobs of the family to finish
                                         Job.getJobManager().join(LOAD_JOB_FAMILY, null);

                                         // The store and folder are closed only after every job in
                                         // the family has been cancelled or has finished. No load,
                                         // search or init step can then use a folder or store that
                                         // is already closed.
                                         closeRuntimeFolder();
                                         CSIDelegateUtil.closeDocumentStore(getDBUrl());
                                         ModalContext.checkCanceled(monitor);
                                         return;
                                     }
                                 }
                             }, true, new NullProgressMonitor(), Display.getCurrent());
            
        }
        catch (InvocationTargetException e)
        {
            if (_logger.isLoggable(Level.WARNING))
            {
                _logger.log(Level.WARNING, "Errors occuring while trying to close a document store", e);
            }
        }
        catch (InterruptedException e)
        {
            if (_logger.isLoggable(Level.WARNING))
            {
                _logger.log(Level.WARNING, "Errors occuring while trying to close a document store", e);
            }
        }

        _logger.log(Level.FINEST, "closingDocumentStore");
    }
    
    private class SelectionChangedJob extends Job
    {
        SelectionChangedEvent selectionEvent = null;
        
        public SelectionChangedJob(String name, SelectionChangedEvent e)
        {
            super(name);
            selectionEvent = e;
        }
        
        protected IStatus run(IProgressMonitor monitor)
                                    
        {
            // The selection is passed on only when LoadJob has a runtime delegate and the first
            // selected element is a DocumentSummary. Other selections are ignored.
            if (_loadJob != null && _loadJob.getRuntimeDelegate() != null && selectionEvent != null
                && selectionEvent.getSelection() != null
                && (selectionEvent.getSelection()) instanceof StructuredSelection
                && ((StructuredSelection) selectionEvent.getSelection()).getFirstElement() instanceof DocumentSummary)
            {
                DocumentSummary ds = ((DocumentSummary) ((StructuredSelection) selectionEvent.getSelection())
                        .getFirstElement());
                try
                {
                    // This keeps the runtime folder's selected document in step with the row
                    // selected in the viewer.
                    _loadJob.getRuntimeDelegate().selectDocument(_loadJob.getRuntimeFolder(), ds.getDocumentKey());
                }
                catch (ServiceException e)
                {
                    e.printStackTrace();
                }
            }
            return Status.OK_STATUS;
        }
    }
    
    /**
     * This will be the first job upon the start of the ContextSpot.
     * The run() method opens the document store and the Recent Collaborations
     * folder.  The SearchJob is scheduled once the folder content is loaded.
     */
    private class LoadJob extends Job implements IRuntimeFolderChangeListener
    {
        // key of runtime doc store
        private IRuntimeDocumentStore docStoreKey;
        
        // key of runtime folder
        private IRuntimeFolder runtimeFolderKey;
        
        private IContentDelegate content;
        private IRuntimeDelegate runtime;
        
        public LoadJob()
        {
            super(RecentCollaborationsPlugin.getResourceString(JOB_NAME_LOAD));
        }
        
        /**
         * This method joins the job to the LOAD_JOB_FAMILY family,
         * which closeDocumentStore cancels and joins.
         */
        public boolean belongsTo(Object family)
        {
            // Membership in LOAD_JOB_FAMILY lets closeDocumentStore cancel this job and wait for
            // it.
            return LOAD_JOB_FAMILY.equals(family);
        }
        
        /**
         * Return the RunTime folder.
         */
        protected IRuntimeFolder getRuntimeFolder()
        {
            return runtimeFolderKey;
        }
        
        /**
         * Brings the content delegate into the SearchJob
         * so that the search can be performed
         * separately from this job.
         */
        protected IContentDelegate getContentDelegate()
        {
            return content;
        }
        
        /**
         * This is where the SearchJob will get the IRuntimeDocumentStore.
         */
        protected IRuntimeDocumentStore getDocStoreKey()
        {
            return docStoreKey;
        }
        
        /**
         * This hands over the Runtime Delegate once it is set up so that the
         * other jobs can use it.
         */
        protected IRuntimeDelegate getRuntimeDelegate()
        {
            return runtime;
        }
        
        /**
         * This background job opens the document store and the
         * Recent Collaborations runtime folder and listens for its changes.
         */
        protected IStatus run(IProgressMonitor monitor)
        {
            // Disposal can happen between schedule() and run(). The job then ends before opening
            // the store that closeDocumentStore would no longer close.
            if (_isDisposed)
            {
                return Status.CANCEL_STATUS;
            }
            
            IStatus retVal = Status.OK_STATUS;
            
            // The store is opened before its key and delegates are looked up, because all of them
            // are found by the same database URL.
            CSIDelegateUtil.openDocumentStore(getDBUrl());
            // first - get the key of the Document Store
            IDocumentStoreKey key = CSIDelegateUtil.getDocumentStoreKey(getDBUrl());
            // now initialize the instance vars for the Content Delegate and RunTime Delegate
            content = CSIDelegateUtil.getContentDelegate(getDBUrl());
            runtime = CSIDelegateUtil.getRuntimeDelegate(getDBUrl());
            
            try
            {
                // The instanceof test also rules out a null key. Any other key type ends the job
                // with LOAD_FAILURE and no folder is opened.
                if (key != null && key instanceof IRuntimeDocumentStore)
                {
                    docStoreKey = (IRuntimeDocumentStore) key;
                    // open the Recent Collaborations special folder
                    runtimeFolderKey = CSIDelegateUtil.openRuntimeFolder(content.getSpecialFolder(docStoreKey,
                            SpecialFolder.RECENT_COLLABORATIONS).getFolderKey(), getDBUrl());
                    // The listener is registered before the folder state is read. If loading
                    // finishes between the two calls, the change event still arrives. If the
                    // folder was already loaded, contentChanged is called by hand below. Both
                    // paths may schedule SearchJob, but scheduling a job that is already waiting
                    // does not queue it twice.
                    runtimeFolderKey.addChangeListener(_loadJob);
                    RuntimeFolderState folderState = runtime.getFolderState(runtimeFolderKey);
                    if (folderState.isLoading() == false)
                    {
                        // the folder is already loaded, so fire the search manually
                        _loadJob.contentChanged(runtimeFolderKey, folderState);
                    }
                }
                else
                {
                    String errorMsg = RecentCollaborationsPlugin.getResourceString(LOAD_FAILURE);
                    retVal = new Status(IStatus.ERROR, RecentCollaborationsPlugin.ID, 0, errorMsg, null);
                }
            }
            catch (ServiceException e)
            {
                String errorMsg = RecentCollaborationsPlugin.getResourceString(LOAD_FAILURE);
                _logger.log(Level.SEVERE, errorMsg, e);
                retVal = new Status(IStatus.ERROR, RecentCollaborationsPlugin.ID, 0, errorMsg, e);
            }
            
            return retVal;
        }
        
        /**
         * No actions to implement for CSI API.
         */
        public void actionsChanged(IRuntimeFolder parent)
        {
        // empty - does nothing with actions
        }
        
        /**
         * A focus change is handled like a content change.
         */
        public void focusChanged(IRuntimeFolder runtimeFolderKey, RuntimeFolderState runtimeFolderState)
        {
            // Every focus change of the folder schedules a new search, as long as the folder is
            // not loading.
            contentChanged(runtimeFolderKey, runtimeFolderState);
        }
        
        /**
         * contentChanged MAY get invoked many different times as the folder reloads.
         * The search is only scheduled once the folder is no longer loading.
         */
        public void contentChanged(IRuntimeFolder runtimeFolderKey, RuntimeFolderState runtimeFolderState)
        {
            // This is called by CSI for folder events and directly from LoadJob.run, so it can run
            // on different threads.
            _logger.log(Level.INFO, "Recent Collaborations caught contentChanged() event.");
            // a check for the loading condition of the Runtime Folder state is required
            // in case the contentsChanged event happens multiple times during loading
            if (runtimeFolderState.isLoading())
            {
                _logger.log(Level.WARNING, "Folder is still loading. Search not scheduled.");
            }
            else
            {
                _logger.log(Level.INFO, "Recent Collaborations scheduling searchJob.");
                // save the local copy and kick off the search
                this.runtimeFolderKey = runtimeFolderKey;
                // A search that is still waiting is not queued again, so bursts of events collapse
                // into one pending search.
                _searchJob.schedule();
            }
        }
        
        /**
         * No activity for designChanged.
         */
        public void designChanged(IRuntimeFolder folder, RuntimeFolderState state)
        {
        // empty - does nothing with this.
        }
        
        /**
         * documentStateChanged - not implemented
         */
        public void documentStateChanged(IRuntimeFolder folder)
        {
        // empty
        }
    }
    
    /**
     * This job searches the runtime folder opened by the LoadJob for the
     * category named by the search key and its top document, and then
     * schedules the InitViewerJob.
     */
    private class SearchJob extends Job
    {
        /**
         * folderDesign, category and top are written by run() and read later by InitViewerJob on
         * the UI thread, which is scheduled only after they are set.
         */
        private FolderDesign folderDesign;
        // this is the collection model for the viewer
        private CSICollectionModel model;
        
        private DocumentSummary category;
        
        // this will be the top document of the category found by the search
        // so that it can be set in the viewer as selected.
        private DocumentSummary top;
        
        /**
         * One model is created per contribution and shared with the viewer that InitViewerJob
         * creates. It is rebound to the folder on each search.
         */
        public SearchJob()
        {
            super(RecentCollaborationsPlugin.getResourceString(JOB_NAME_SEARCH));
            // create a collection model for the viewer created in InitViewerJob
            model = new CSICollectionModel(RecentCollaborations.this);
        }
        
        /**
         * This job belongs to the LOAD_JOB_FAMILY family.
         */
        public boolean belongsTo(Object family)
        {
            return LOAD_JOB_FAMILY.equals(family);
        }
        
        protected CSICollectionModel getModel()
        {
            return model;
        }
        
        protected DocumentSummary getCategory()
        {
            return category;
        }
        
        protected DocumentSummary getTopDocument()
        {
            return top;
        }
        
        protected FolderDesign getFolderDesign()
        {
            return folderDesign;
        }
        
        /**
         * At this point - the search key is executed against the IRuntimeFolder
         * to return the category and the top recent collaboration for the TableViewer.
         */
        protected IStatus run(IProgressMonitor monitor)
        {
            
            if (_isDisposed)
            {
                return Status.CANCEL_STATUS;
            }
            
            IStatus retVal = Status.OK_STATUS;
            
            // All three values are set by LoadJob.run. If any is missing, the store or folder
            // failed to open and the job ends with LOAD_FAILURE.
            if (_loadJob.getContentDelegate() != null && _loadJob.getDocStoreKey() != null
                && _loadJob.getRuntimeFolder() != null)
            {
                try
                {
                    IDesignDelegate designdelegate = CSIDelegateUtil.getDesignDelegate(getDBUrl());
                    if (designdelegate == null)
                    {
                        _logger
                                .log(
                                         Level.SEVERE,
                                         "Cannot load recent collaborations. Design elements are missing, Colaborations Datastore may be corrupt.");
                        String errorMsg = RecentCollaborationsPlugin.getResourceString(LOAD_FAILURE);
                        retVal = new Status(IStatus.ERROR, RecentCollaborationsPlugin.ID, 0, errorMsg, null);
                        return retVal;
                    }
                    // The model is bound to the current folder on every run, because
                    // contentChanged may have replaced the folder since the last search.
                    model.setRuntimeFolder(_loadJob.getRuntimeFolder());
                    
                    // get the folder design of the runtime folder
                    folderDesign = designdelegate.getFolderDesign(_loadJob.getDocStoreKey(),
                                                                  _loadJob.getRuntimeFolder());
                    if (folderDesign == null)
                    {
                        _logger
                                .log(
                                         Level.SEVERE,
                                         "Cannot load recent collaborations. Design elements are missing, Colaborations Datastore may be corrupt.");
                        String errorMsg = RecentCollaborationsPlugin.getResourceString(LOAD_FAILURE);
                        retVal = new Status(IStatus.ERROR, RecentCollaborationsPlugin.ID, 0, errorMsg, null);
                        return retVal;
                    }
                    
                    // The folder state is read again here because the folder can start reloading
                    // between the change event and this run. The category and top document are
                    // only searched while the folder is not loading.
                    RuntimeFolderState folderState = _loadJob.getRuntimeDelegate().getFolderState(
                                                                                                  _loadJob
                                                                                                          .getRuntimeFolder());
                    if (!folderState.isLoading())
                    {
                        // now search for the category DocumentSummary
                        // that matches the SEARCH KEY
                        category = findCategory(_searchKey);
                        // this will procure the actual first recent collaboration
                        // via the top 2 (index=0 :: category & index=1 :: top document)
                        top = findTopDoc(category);
                        // set first doc to be selected
                        if (top != null)
                        {
                            // select the top document in the runtime folder
                            _loadJob.getRuntimeDelegate().selectDocument(_loadJob.getRuntimeFolder(),
                                                                         top.getDocumentKey());
                        }
                        // InitViewerJob is scheduled even when no category or top document was
                        // found. In that case it replaces the loading text with the "category not
                        // found" label.
                        _initViewerJob.schedule();
                    }
                    else
                    {
                        _logger.log(Level.SEVERE, "Collaborations datastore index was loading. Could not read data.");
                        String errorMsg = RecentCollaborationsPlugin.getResourceString(LOAD_FAILURE);
                        retVal = new Status(IStatus.ERROR, RecentCollaborationsPlugin.ID, 0, errorMsg, null);
                        return retVal;
                    }
                }
                catch (ServiceException e)
                {
                    String errorMsg = RecentCollaborationsPlugin.getResourceString(LOAD_FAILURE);
                    _logger.log(Level.SEVERE, errorMsg, e);
                    retVal = new Status(IStatus.ERROR, RecentCollaborationsPlugin.ID, 0, errorMsg, e);
                }
            }
            else
            {
                _logger
                        .log(
                                 Level.SEVERE,
                                 "Cannot load recent collaborations. Design elements are missing, Colaborations Datastore may be corrupt.");
                String errorMsg = RecentCollaborationsPlugin.getResourceString(LOAD_FAILURE);
                retVal = new Status(IStatus.ERROR, RecentCollaborationsPlugin.ID, 0, errorMsg, null);
                return retVal;
            }
            
            return retVal;
        }
        
        /**
         * This method takes in the SearchKey and performs a search and returns the
         * result as a DocumentSummary.  Should contain only one object and that will
         * be a category DocumentSummary with a position that can be used to get the
         * top document.
         * 
         * @param key the search key
         * @return the first DocumentSummary found, or null
         * @throws ServiceException if the search fails
         */
        private DocumentSummary findCategory(String key)
            throws ServiceException
        {
            FindByKeyProfile profile = new FindByKeyProfile();
            profile.setFindValue(key);
            // restrict the search to 1 result
            profile.setMaxEntries(1);
            List theCategoryList = null;
            DocumentSummary theCategory = null;
            theCategoryList = _loadJob.getContentDelegate().findDocumentSummaries(
                                                                                  _loadJob.getDocStoreKey(),
                                                                                  _loadJob.getRuntimeFolder(),
                                                                                  profile);
            
            // A null or empty result gives null, which InitViewerJob treats as "category not
            // found".
            if (theCategoryList != null && theCategoryList.iterator().hasNext())
            {
                theCategory = (DocumentSummary) theCategoryList.iterator().next();
            }
            return theCategory;
        }
        
        /**
         * Starting at the position of the category, grab two entries and use the
         * second one.
         * 
         * @param category the category DocumentSummary
         * @return the top document of the category, or null
         * @throws ServiceException if the listing fails
         */
        private DocumentSummary findTopDoc(DocumentSummary category)
            throws ServiceException
        {
            DocumentSummary top = null;
            // A null or non-category summary yields no top document, and no listing is requested.
            if (category != null && category.isCategory())
            {
                
                DocumentListingProfile profile = new DocumentListingProfile();
                // The listing starts at the category's own position and takes two entries. For a
                // category at position p, entry 0 is the category itself and entry 1 is the first
                // document after it.
                profile.setStart(category.getPosition());
                profile.setMaxEntries(2);
                List viewEntryList = _loadJob.getContentDelegate().getDocumentSummaries(
                                                                                        _loadJob.getDocStoreKey(),
                                                                                        _loadJob.getRuntimeFolder(),
                                                                                        profile);
                // [0]index is category entry and [1]index is doc entry to use
                if (viewEntryList != null && viewEntryList.size() > 1)
                {
                    // A list of one entry, a category with nothing listed after it, leaves top
                    // null. Only entry 1 is ever used.
                    top = (DocumentSummary) viewEntryList.get(1);
                }
            }
            return top;
        }
    }
    
    /**
     * This job will initialize a structured viewer with the
     * result of the SearchJob on the UI thread.
     */
    private class InitViewerJob extends UIJob
    {
        public InitViewerJob()
        {
            super(RecentCollaborationsPlugin.getResourceString(JOB_NAME_INIT_VIEWER));
        }
        
        /**
         * This job belongs to the LOAD_JOB_FAMILY family.
         */
        public boolean belongsTo(Object family)
        {
            return LOAD_JOB_FAMILY.equals(family);
        }
        
        /**
         * Creates the viewer, or shows a label if no category was found,
         * and sets the input and selection of the viewer.
         */
        public IStatus runInUIThread(IProgressMonitor monitor)
        {
            if (_isDisposed)
            {
                return Status.CANCEL_STATUS;
            }
            
            IStatus retVal = Status.OK_STATUS;
            // A missing folder design means SearchJob failed or never ran, so no viewer is built
            // and LOAD_FAILURE is returned.
            if (_searchJob.getFolderDesign() != null && _searchJob.getModel() != null)
            {
                // the viewer's parent composite must exist and not be disposed
                if (_comp != null && !_comp.isDisposed())
                {
                    // The viewer is created only on the first successful run. Later searches, for
                    // example after a focus or content change, skip creation and only set the
                    // input, selection and packing below.
                    boolean isNewViewer = (_viewer == null);
                    if (_viewer == null)
                    {
                        // The loading label, or an earlier "not found" label, is disposed first.
                        // FillLayout would otherwise split the space between it and the new
                        // viewer.
                        Control[] dispCtrls = _comp.getChildren();
                        if (dispCtrls != null && dispCtrls.length > 0)
                        {
                            for (int i = 0; i < dispCtrls.length; i++)
                            {
                                dispCtrls[i].dispose();
                            }
                        }
                        
                        // A null or empty search key, or a category that was not found, shows a
                        // label instead of a viewer. _viewer then stays null and the block after
                        // this one is skipped.
                        if (_searchKey != null && _searchKey.length() != 0 && _searchJob.getCategory() != null)
                        {
                            _viewer = CSIViewerHelper.createViewer(RecentCollaborations.this, _comp,
                                                                   getFolderStyle(), _searchJob.getModel(),
                                                                   _searchJob.getFolderDesign());
                            
                            // If creation fails, the loading label is already disposed, so the
                            // composite is left empty and an error status is returned.
                            if (_viewer == null)
                            {
                                _logger
                                        .log(
                                                 Level.SEVERE,
                                                 "Could not initialize TableViewer for recent collaborations. Viewer = null.");
                                String errorMsg = RecentCollaborationsPlugin.getResourceString(LOAD_FAILURE);
                                retVal = new Status(IStatus.ERROR, RecentCollaborationsPlugin.ID, 0,
                                                    errorMsg, null);
                            }
                            else
                            {
                                _viewer.addDoubleClickListener(RecentCollaborations.this);
                                
                                // enable drag support on table viewers
                                if (_viewer instanceof CSITableViewer)
                                {
                                    ((CSITableViewer) _viewer).setDragSupportAdded(true);
                                }

                                if (_viewer.getControl() != null && !_viewer.getControl().isDisposed())
                                {
                                    _viewer.getControl().addKeyListener(RecentCollaborations.this);
                                }
                                
                                Control control = _viewer.getControl();
                                
                                if (null != control)
                                {
                                    if (!control.isDisposed())
                                    {
                                        // let the escape traversal go through
                                        control.addListener(SWT.Traverse, new Listener()
                                        {
                                            public void handleEvent(Event event)
                                            {
                                                // Escape traversal is forced to proceed, so the key
                                                // goes on to the shell's normal Escape handling
                                                // instead of being kept by the table control.
                                                if (event.detail == SWT.TRAVERSE_ESCAPE)
                                                {
                                                    event.doit = true;
                                                }
                                            }
                                        });
                                    }
                                }
                                
                                // preload the folder design elements of the viewer's label provider
                                IBaseLabelProvider iBaseLabelProvider = _viewer.getLabelProvider();
                                // The call is made only to load the folder design elements into
                                // the label provider before the first paint. Its result is not
                                // used.
                                if (iBaseLabelProvider instanceof IDesignLabelProvider)
                                {
                                    ((IDesignLabelProvider) iBaseLabelProvider).getFolderDesignElements();
                                }
                                
                                // The table takes the focus so Enter and the arrow keys work at
                                // once.
                                _viewer.getControl().setFocus();
                            }
                        }// END OF SEARCHKEY != NULL && ANY RECENT COLLABORATIONS TO SHOW
                        else
                        {
                            // no category was found for the search key
                            if (_logger.isLoggable(Level.WARNING))
                            {
                                _logger.log(Level.WARNING, "Recent Collaborations search failed to find "
                                    + _searchKey + " in the (Collaborations) view of bookmark.nsf.");
                            }
                            Label newLabel = new Label(_comp, SWT.CENTER);
                            newLabel.setText("\n" + RecentCollaborationsPlugin.getResourceString(CATEGORY_NOT_FOUND));
                            newLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
                            // The shell gets the focus because there is no viewer control to take
                            // it.
                            newLabel.getShell().setFocus();
                            // This marks the end of loading on the path where no viewer is shown.
                            PerfLogger.perfEnd("TableViewer load data complete");
                        }
                    }
                    
                    // _viewer is null when creation failed or when no category was found. Neither
                    // input nor selection is set then.
                    if (_viewer != null)
                    {
                        // The category DocumentSummary is the input, so the table lists the
                        // entries beneath that category.
                        _viewer.setInput(_searchJob.getCategory());
                        
                        // addSelectionChangedListener is called after setInput(), once for a new
                        // viewer
                        if (isNewViewer)
                        {
                            _viewer.addSelectionChangedListener(new ISelectionChangedListener()
                            {
                                public void selectionChanged(SelectionChangedEvent event)
                                {
                                    // Each selection change gets a new job, so the CSI selectDocument
                                    // call runs off the UI thread. setSystem hides these short jobs
                                    // from the progress view.
                                    SelectionChangedJob receiveSelectionJob =
                                        new SelectionChangedJob("selchange", event);
                                    // Use setSystem to avoid having this in the progress view
                                    receiveSelectionJob.setSystem(true);
                                    receiveSelectionJob.schedule();
                                }
                            });
                        }
                        
                        // set the selection to the top doc upon render, when the category lists one
                        if (_searchJob.getTopDocument() != null)
                        {
                            _viewer.setSelection(new StructuredSelection(_searchJob.getTopDocument()));
                        }
                        
                        // Packing is done only when load() was given a true pack flag, and only
                        // once a viewer exists, so the shell takes the viewer's preferred size.
                        if (_doPack)
                        {
                            _comp.getShell().pack();
                        }
                    }
                    // The composite's children changed above, either a viewer or a label replaced
                    // the loading text, so it is laid out again to size them.
                    _comp.layout();
                }
                else
                {
                    _logger
                            .log(
                                     Level.SEVERE,
                                     "InitViewerJob ran but viewer's parent Composite was NULL or disposed.");
                }
            }
            else
            {
                // FolderDesign or Viewer's Collection Model was null from previous SearchJob...
                _logger.log(Level.SEVERE, "Collaborations init error. Folder design or model was NULL.");
                String errorMsg = RecentCollaborationsPlugin.getResourceString(LOAD_FAILURE);
                retVal = new Status(IStatus.ERROR, RecentCollaborationsPlugin.ID, 0, errorMsg, null);
                return retVal;
            }
            
            return retVal;
        }
    }
    
    /**
     * Opens the selected document when ENTER is pressed.
     */
    public void keyPressed(KeyEvent ev)
    {
        // Both the main Enter key and the keypad Enter open the selection.
        if (ev.keyCode == SWT.CR || ev.keyCode == SWT.KEYPAD_CR)
        {
            crPressed(ev);
        }
    }
    
    /**
     * Unhandled.
     */
    public void keyReleased(KeyEvent event)
    {}
    
    /**
     * Enter is routed through the same path as a double-click, so the current viewer selection is
     * opened the same way.
     */
    private void crPressed(KeyEvent ev)
    {
        if (_viewer != null)
        {
            doubleClick(new DoubleClickEvent(_viewer, _viewer.getSelection()));
        }
    }
}
