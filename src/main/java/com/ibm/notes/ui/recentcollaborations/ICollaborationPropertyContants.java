package com.ibm.notes.ui.recentcollaborations;

/**
 * Defines the Collaboration Property constants
 * 
 */
public interface ICollaborationPropertyContants {
	/**
	 * Collaboration property id
	 */
	public static final String COLLABORATIOR_NAME_PROPERTY = "com.ibm.notes.ui.recentcollaborations.views.CollaborationProperty"; //$NON-NLS-1$
	
}
