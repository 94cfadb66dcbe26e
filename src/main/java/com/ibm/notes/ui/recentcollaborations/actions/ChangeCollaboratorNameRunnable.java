package com.ibm.notes.ui.recentcollaborations.actions;

import com.ibm.notes.ui.recentcollaborations.ICollaborationPropertyContants;
import com.ibm.notes.ui.recentcollaborations.views.RecentCollaborationsViewPart;
import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.workplace.ui.recentcollaborations.RecentCollaborationsPlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.part.ViewPart;

/**
 * Runnable to process an incoming SetCollaboratorName action.
 * 
 *
 */
public class ChangeCollaboratorNameRunnable implements Runnable {

	/**
	 * Name of the incoming action.
	 */
	public static final String SET_COLLABORATORNAME_ACTION = "SetCollaboratorName"; //$NON-NLS-1$
	
	/**
	 * The logger name is the class name, so logging configuration for this class is keyed on it.
	 */
	private static final String CLAZZ_NAME = ChangeCollaboratorNameRunnable.class.getName();
	static final Logger _logger = Logger.getLogger(CLAZZ_NAME);
	
	private static final String ERROR_PROPERTY_VIEWPART = "err.setcollaboratorname.wired.elsewhere"; //$NON-NLS-1$
	private static final String ERROR_SETCOLLABORATORNAME_PROPERTYVALUE = "err.setcollaboratorname.not.passed.a.string"; //$NON-NLS-1$
	
	private ViewPart viewPart;
	
	private PropertyChangeEvent event;
	
	/**
	 * Constructor.
	 * 
	 * @param event	event
	 * @param viewPart	view part to pass the collaborator name to
	 */
	public ChangeCollaboratorNameRunnable(PropertyChangeEvent event, ViewPart viewPart) {
		this.event = event;
		this.viewPart = viewPart;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// With no view part there is nowhere to deliver the name, so the action is dropped without
		// logging.
		if(viewPart == null)
			return;
		
		// the value must be a String
		Object obj = event.getPropertyValue().getValue();
		// Only a String value is passed on, because setProperty casts the value to String.
		if(obj instanceof String){
			
			// Delivery needs RecentCollaborationsViewPart, since setProperty is declared there and
			// not on ViewPart.
			if(viewPart instanceof RecentCollaborationsViewPart)
			{	
				// pass the collaborator name to the view part
				if(_logger.isLoggable(Level.FINEST))
					_logger.finest("Successfully processed incoming action");
				
				((RecentCollaborationsViewPart)viewPart).setProperty(ICollaborationPropertyContants.COLLABORATIOR_NAME_PROPERTY, obj);
			} else {
				// View part was not opened, or this wiring is connected elsewhere
				if(_logger.isLoggable(Level.SEVERE))
					_logger.log(Level.SEVERE, RecentCollaborationsPlugin.getResourceString(ERROR_PROPERTY_VIEWPART));
			}
		} else {
			// SetCollaboratorName was not passed a String
			if(_logger.isLoggable(Level.SEVERE))
				_logger.log(Level.SEVERE, RecentCollaborationsPlugin.getResourceString(ERROR_SETCOLLABORATORNAME_PROPERTYVALUE));
		}
		
	}
}
