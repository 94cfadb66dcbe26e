package com.ibm.notes.ui.recentcollaborations.views;

import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.FindByKeyProfile;
import com.ibm.csi.types.ServiceException;
import com.ibm.notes.ui.recentcollaborations.ICollaborationPropertyContants;
import com.ibm.notes.ui.recentcollaborations.actions.ChangeCollaboratorNameRunnable;
import com.ibm.rcp.csiviews.providers.IDesignLabelProvider;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.workplace.ui.recentcollaborations.RecentCollaborationsPlugin;
import com.ibm.workplace.ui.recentcollaborations.actions.NameResolver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.progress.UIJob;

/**
 * View part class to support the Recent Collaborations view.
 * 
 *
 */
public class RecentCollaborationsViewPart extends CSIViewPart implements IHandler{
    
	private static final String RECENTCOLLABORATIONS_ALIAS = "RECENT_COLLABORATIONS"; //$NON-NLS-1$
	
	private static final String CLASS_NAME = RecentCollaborationsViewPart.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
 	// This should match extension point in plugin.xml
 	private static final String TOPOLOGYHANDLER_EXTENSION_NAME = "com.ibm.rcp.topologyhandler"; //$NON-NLS-1$
 	
	private static final String VIEWPART_COLLABORATOR_NAME = "com.ibm.notes.ui.recentcollaborations.viewpart.collaboratorname"; //$NON-NLS-1$
	private static final String IS_SHOW_BUSINESSCARD = "com.ibm.notes.ui.recentcollaborations.viewpart.isshowbusinesscard"; //$NON-NLS-1$

	private static final String STR_PART_NAME = "str.recentcollaborationsviewpart.partname"; //$NON-NLS-1$
	
	private static final String STR_JOB_NAME_COLLABORATORNAMECHANGED = "str.recentcollaborationsviewpart.collaboratornamechangedjobname"; //$NON-NLS-1$
	private static final String STR_JOB_NAME_INITINPUT = "str.recentcollaborationsviewpart.initinputjobname"; //$NON-NLS-1$

	private static final String ERR_FIND_CATEGORY = "err.recentcollaborationsviewpart.findcategory.exception"; //$NON-NLS-1$
	private static final String ERR_INIT_INPUT = "err.recentcollaborationsviewpart.initinput.exception"; //$NON-NLS-1$

	private boolean _isShowBusinessCard = true;
	private String _collaboratorName = null;
	private String _lastCollaboratorName = null;
	
	private AsyncStructuredViewer _activeViewer;

	private static final int POST_SETCOLLABORATORNAME_JOB_TIME = 400;
	/**
	 * The family is per view instance, and belongsTo compares by identity, so cancelling it
	 * touches only this view's jobs.
	 */
	private final Object CHANGE_COLLABORATORNAME_JOB_FAMILY = new Object(){
		@Override
		public String toString() {
			 return "CHANGE_COLLABORATORNAME_JOB_FAMILY"; //$NON-NLS-1$
		 }
	};
	/**
	 * This rule conflicts only with itself, so name-change jobs from every instance of this view
	 * run one at a time.
	 */
	private static final ISchedulingRule CHANGE_COLLABORATORNAME_JOB_RULE = new ISchedulingRule()
	{
		public boolean isConflicting( ISchedulingRule other )
		{
			if( other == CHANGE_COLLABORATORNAME_JOB_RULE )
				return true;

			return false;
		}

		public boolean contains( ISchedulingRule other )
		{
			if( other == CHANGE_COLLABORATORNAME_JOB_RULE )
				return true;

			return false;
	    }
    };
    
	/**
	 * 	Constructor
	 */
	public RecentCollaborationsViewPart() {
		super();
		_folderAlias = RECENTCOLLABORATIONS_ALIAS;
	}
	

	/* (non-Javadoc)
	 * @see com.ibm.rcp.csiviews.viewpart.CSIViewPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		
	}
	
	public void init(IViewSite site, IMemento memento) throws PartInitException {		
		
		super.init(site, memento);
		
		// Get additional data for this view from the 
		// com.ibm.rcp.topologyhandler extension point
		getViewData(site);
		
	}
	
	protected void getViewData(IViewSite site) {
	
		IExtensionRegistry registry = RegistryFactory.getRegistry();		
		// The extension id is the topology handler id plus the view's secondary id, e.g.
		// "com.ibm.rcp.topologyhandler.abc" for secondary id "abc".
		IExtension ext = registry.getExtension(TOPOLOGYHANDLER_EXTENSION_NAME + "." + site.getSecondaryId()); //$NON-NLS-1$

		String collaboratorName = null;
		String isShowBusinessCard = null;
		if( ext != null ) {

			IConfigurationElement[] elements = ext.getConfigurationElements();
			IConfigurationElement targetElement = null;
			if( elements != null && elements.length > 0 ) {
				for( int i = 0; i < elements.length; ++i ) {
					// Only the first "viewData" element is read; any later ones are ignored.
					if ("viewData".equals(elements[i].getName()) ) { //$NON-NLS-1$
						targetElement = elements[i];
						break;
					}
				}
				if( targetElement != null ) {
					collaboratorName = targetElement.getAttribute(VIEWPART_COLLABORATOR_NAME);
					isShowBusinessCard = targetElement.getAttribute(IS_SHOW_BUSINESSCARD);
				}
			}
		}


		// viewData is lower precedence
		if( _collaboratorName == null) {
				_collaboratorName = collaboratorName;
		}	

		// A missing or non-"true" attribute gives false, replacing the field's initial true.
		_isShowBusinessCard = new Boolean(isShowBusinessCard).booleanValue();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ibm.rcp.csiviews.viewpart.CSIViewPart#loadRCPContentSpots()
	 * 
	 * Override to supply an additional parameter where the URL will be
	 * passed in the context map.
	 */
	protected void loadRCPContentSpots() {
		if (_topSpot != null || _bottomSpot != null) {
			Map contextMap = new HashMap();
			contextMap.put("isShowBusinessCard", new Boolean(_isShowBusinessCard)); //$NON-NLS-1$
			contextMap.put("source", this); //$NON-NLS-1$
			contextMap.put("documentStoreKey", getDocumentStoreKey()); //$NON-NLS-1$
			contextMap.put("folderName", getCSICollectionModel().getOutlineEntry().getName()); //$NON-NLS-1$
			contextMap.put("runtimeFolder", getRuntimeFolder()); //$NON-NLS-1$
			contextMap.put("documentStoreUrl", getDBUrl()); //$NON-NLS-1$
			contextMap.put("activeViewer", _activeViewer); //$NON-NLS-1$
			contextMap.put("sideShelf", new Boolean(isSideShelf())); //$NON-NLS-1$			
			// Each spot has its own try block, so if the top spot throws, the bottom spot is still
			// loaded. contentSpotsLoaded still runs.
			try {
				if(_topSpot != null)
					   _topSpot.load(contextMap);
			} catch (Exception ex) {
				if(LOGGER.isLoggable(Level.WARNING))
					LOGGER.log(Level.WARNING, "Occur errors when loading Spots", ex); //$NON-NLS-1$
			}
			try {
				if(_bottomSpot != null)
				    _bottomSpot.load(contextMap);
			} catch (Exception ex) {
				if(LOGGER.isLoggable(Level.WARNING))
					LOGGER.log(Level.WARNING, "Occur errors when loading Spots", ex); //$NON-NLS-1$
			}
			contentSpotsLoaded();
		}
	}
	
	 /**
     * Job that resolves the collaborator name and looks up its category
     */ 
    private class CollaboratorNameChangedJob extends Job{
    	private String collaboratorName = null;
		private String distinguishedName = null;
    	private Object category = null;
		
    	public CollaboratorNameChangedJob(String collaboratorName){
    		super(RecentCollaborationsPlugin.getResourceString(STR_JOB_NAME_COLLABORATORNAMECHANGED));
    		this.collaboratorName = collaboratorName;
    		this.distinguishedName = this.collaboratorName;
    		
    	}	
  	  
    	public boolean belongsTo(Object family){
    		return CHANGE_COLLABORATORNAME_JOB_FAMILY.equals(family);
    	}
    
    	protected  IStatus run(IProgressMonitor monitor){
    	
    		if( isDisposed() ) {   			
    			return Status.CANCEL_STATUS;
    		}
    	
    		try{
    			// An empty or null name gives an empty summary, so the viewer is still given an
    			// input.
    			if(collaboratorName == null || collaboratorName.equals("")) { //$NON-NLS-1$
    				category = new DocumentSummary();
    			} else{
    				NameResolver resolver = new NameResolver();
    				
    				// check category with the distinguishedName directly
    				distinguishedName = resolver.prepareLookupName(collaboratorName);
    				category = findCategory(distinguishedName);      			
    				
    				// if category could not be found, try using the lookup service to get the
    				// distinguished name.
    				if(category == null) {
    					String name = resolver.getDistinguishedName(distinguishedName);
    					if(name != null)
    						distinguishedName = name;
    					
    					// if the distinguished name is null, or we tried it in the past,
    					// don't bother looking again.
    					if(distinguishedName != null && !distinguishedName.equals(_lastCollaboratorName)) {
    						DocumentSummary docSummary = findCategory(distinguishedName);
    						if(docSummary == null)
    							docSummary = new DocumentSummary();
    						category = docSummary;
    					}
    				}	
    			}  			
    			
    			if(category != null){
    				// a category without a position is placed at the end
    				if(category instanceof DocumentSummary) {
        				// A category with no position gets position "2147483647"
        				// (Integer.MAX_VALUE), which places it after all real positions.
        				if(((DocumentSummary)category).getPosition() == null)
        					((DocumentSummary)category).setPosition(new CollectionPosition(String.valueOf(Integer.MAX_VALUE)));
    				}
        			InitInputJob job = new InitInputJob(category, distinguishedName);
        			job.setSystem(true);
        			job.schedule();
    			}
			
    			// These fields are updated even when no InitInputJob was scheduled, so the next
    			// identical name is treated as unchanged.
    			_lastCollaboratorName = distinguishedName;
    			_collaboratorName = distinguishedName;
    		}catch (ServiceException e){
    			if(LOGGER.isLoggable(Level.SEVERE))
    				LOGGER.log(Level.SEVERE, RecentCollaborationsPlugin.getResourceString(ERR_FIND_CATEGORY), e);
      		}
			return Status.OK_STATUS;		
    	}
    }
    
    private class InitInputJob extends UIJob {
    	
    	private Object category = null;
		private String distinguishedName = null;
		
	    public InitInputJob(Object category, String distinguishedName){
	    	super(RecentCollaborationsPlugin.getResourceString(STR_JOB_NAME_INITINPUT));
	    	this.category = category;
			// A null name is replaced by an empty string before it is passed to the resolver.
			if(distinguishedName == null)
				this.distinguishedName = ""; //$NON-NLS-1$
			else
				this.distinguishedName = distinguishedName;		
	    }	
		  
		public boolean belongsTo(Object family){
			return CHANGE_COLLABORATORNAME_JOB_FAMILY.equals(family);
		}

		/**
		 * This runs on the UI thread because it sets the part name and the viewer input.
		 */
		public  IStatus runInUIThread(IProgressMonitor monitor){
		
			// The view may have closed between scheduling and running, so nothing is touched after
			// disposal.
			if( isDisposed() ) {   	
				return Status.CANCEL_STATUS;
			}    		
		
			try {
				NameResolver resolver = new NameResolver();
				String displayName = resolver.getDisplayName(distinguishedName);					
				String abbrevName = resolver.getAbbreviatedName(distinguishedName);
				
				// now that we have the display name for the collaborator, set
				// the part name to display the collaborator name
				setPartTitle(displayName);

				// notify listeners of the abbreviated collaborator name
				firePropertyChangeEvent(ICollaborationPropertyContants.COLLABORATIOR_NAME_PROPERTY, null, abbrevName);

				// set the input of the active viewer to trigger the model
				if(_activeViewer != null)
					_activeViewer.setInput(category);
			} catch(Exception e) {
				if(LOGGER.isLoggable(Level.SEVERE))
					LOGGER.log(Level.SEVERE, RecentCollaborationsPlugin.getResourceString(ERR_INIT_INPUT), e);
				// Any failure while resolving names or setting the input ends the job as cancelled
				// after logging.
				return Status.CANCEL_STATUS;
			}
			return Status.OK_STATUS;		
		}  	
    }
    

    
	/**
	 * Disposes the preview composite; this view shows no preview.
	 */
	protected void  setPreview(String previewName, Composite parent) {
		parent.dispose();
	}
	
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.csiviews.viewpart.CSIViewPart#createPreviewControl(org.eclipse.swt.widgets.Composite)
	 */
	protected void createPreviewControl(final Composite parent){		
		// Disable the preview button at the bottom right of folder view when reveal folder calls to here.		
	}
	
	 /* (non-Javadoc)
	 * @see com.ibm.rcp.csiviews.viewpart.CSIViewPart#completeCreatePartControl()
	 */
	protected void completeCreatePartControl() {
		 super.completeCreatePartControl();
	 }
	 
	/* (non-Javadoc)
	 * @see com.ibm.rcp.csiviews.viewpart.CSIViewPart#getPreviewCollapsed()
	 */
	public boolean getPreviewCollapsed(){
		return true;
	}
	
    /**
     * set part title
     */
    private void setPartTitle(String partTitle) {

    	String title = ""; //$NON-NLS-1$
    	
    	if(partTitle != null && !partTitle.equals("")){ //$NON-NLS-1$
    	    // For a display name "Jane" the title becomes "Jane - " followed by the localized part
    	    // name. With no name, only the part name is shown.
    	    title = partTitle + " - "; //$NON-NLS-1$
    	}
    	
    	title = title +RecentCollaborationsPlugin.getResourceString(STR_PART_NAME);
    	
    	setPartName(title);
    }


	
    /**
     * Find a category with specified label
     * 
     * @param label
     */
    private DocumentSummary findCategory(String label) throws ServiceException 
    {
    	
    	FindByKeyProfile profile = new FindByKeyProfile();
		profile.setFindValue(label);
		// At most one entry is requested, and a result is used only when exactly one comes back.
		profile.setMaxEntries(1);
    	
    	DocumentSummary category = null;
    	
    	List results = getContentDelegate().findDocumentSummaries(super.getDocumentStoreKey(), getRuntimeFolder(), profile);
    	
    	if( results != null && results.iterator().hasNext() && results.size() == 1 ){
    		category = (DocumentSummary)results.iterator().next();
    	}
    	
    	return category;
    	
    } 

	/**
	 * @see CSIViewPart#fillActionBars(IActionBars)
	 */
	protected void fillActionBars(IActionBars actionBars) {
		
		super.fillActionBars(actionBars);		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent evt) throws ExecutionException 
	{		
		// The trigger is cast without a check, so this handler expects only property broker
		// events.
		PropertyChangeEvent propertyEvent = (PropertyChangeEvent)evt.getTrigger();
		String action = propertyEvent.getActionDefinition().getName();
		Display display = Display.getDefault();
		
		if(LOGGER.isLoggable(Level.FINE))
			LOGGER.log(Level.FINE, "Incoming action: '" + action + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		
		if(action.equals(ChangeCollaboratorNameRunnable.SET_COLLABORATORNAME_ACTION))
		{
			// apply the change later on the UI thread
			display.asyncExec(new ChangeCollaboratorNameRunnable(propertyEvent, this));
			// True tells the caller the action was handled here. Any other action gives false.
			return new Boolean(true);
		}
		
		return new Boolean(false);
	}
	
	public void setProperty(String property, Object value) {
		if(LOGGER.isLoggable(Level.FINE))
			LOGGER.log(Level.FINE, "setProperty, propertyName=" + property); //$NON-NLS-1$
		
		// The value must be a String or null, otherwise the cast throws.
		_collaboratorName = (String)value;
		
		// get latest entries; initially this is null
		if(_collaboratorName == null || (_collaboratorName != null && !_collaboratorName.equals(_lastCollaboratorName))) 
				setInput(false, false, false, null, new CollectionPosition(), new CollectionPosition());
	}
	
	   /**
     * Search on the appropriate category for the newly provided name (or null, 
     * if no name is provided).
     * 
     * Schedule the change name job to run after a total of 400 mSec from the last
     * synchronous setInput.
     * 
     * @param topHasMore
     *            not used
     * @param bottomHasMore
     *            not used
     * @param bottomVisible
     *            not used
     * @param object
     *            not used
     * @param topCurPos
     *            not used
     * @param bottomCurPos
     *            not used
     */	
	 protected void setInput(boolean topHasMore, boolean bottomHasMore, boolean bottomVisible,     		
			   Object object, CollectionPosition topCurPos, CollectionPosition bottomCurPos)	
	{
		
		// The viewer is looked up lazily and cached. Until one exists, no name-change job is
		// scheduled.
		if( _activeViewer == null ) {
			_activeViewer = getActiveViewer();
		}

		// Cannot set input if no active viewer set.
		if(_activeViewer == null){
			return;
		}
						
		// force loading of CSI Category
		if(_activeViewer != null) {
			IBaseLabelProvider labelProv = _activeViewer.getLabelProvider();
			if(labelProv instanceof IDesignLabelProvider) {
				IDesignLabelProvider csiLabelProv = ((IDesignLabelProvider)labelProv);
				LOGGER.log(Level.FINE, "calling LabelProvider.getFolderDesignElements()"); //$NON-NLS-1$
				Object category = csiLabelProv.getDesignElements();
				if (category == null)
					category = csiLabelProv.getFolderDesignElements();
			}
		}
		
		// Cancel the active Change Name job, in the event it is scheduled.
		Job.getJobManager().cancel(CHANGE_COLLABORATORNAME_JOB_FAMILY);
		
		// Schedule the job if the collaboratorName is not defined, or if it
		// is defined and it has changed.
		if(_collaboratorName == null || (_collaboratorName != null && !_collaboratorName.equals(_lastCollaboratorName))) {
			CollaboratorNameChangedJob changeNameJob = new CollaboratorNameChangedJob(_collaboratorName);
			// The rule keeps a new job from overlapping one that is already running and could not
			// be cancelled.
			changeNameJob.setRule(CHANGE_COLLABORATORNAME_JOB_RULE);
			// The delay is 400 ms, measured from this call.
			changeNameJob.schedule(POST_SETCOLLABORATORNAME_JOB_TIME);
		}
		
	}

	/**
	 * Passes a changed property on to {@link #setProperty(String, Object)}.
	 */
	public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent event) {
		String property = event.getProperty();
		// Any property name is forwarded, and setProperty treats every value as the collaborator
		// name.
		Object value = event.getNewValue();
		setProperty(property,  value);
	}	
}
