package com.ibm.workplace.ui.recentcollaborations.actions;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.rcp.core.internal.logger.PerfLogger;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;
import com.ibm.workplace.ui.recentcollaborations.dialogs.RecentCollaborationDialog;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * Enables the recent collaborations action when the selection yields a search key, and opens the
 * dialog with that key.
 */
public class CollabActionDelegate extends ActionDelegate {
    
    private static final Logger _logger = Logger.getLogger(CollabActionDelegate.class.getName());
    private String _searchKey;
    private String _displayName;
    private boolean _useNameResolver;
    private static final String COLLAB_ACTION_ID = "com.ibm.workplace.ui.recentcollaborations.dialogs.RecentCollaborations";
    /**
     * Matches the whole string and is case-sensitive, e.g. "CN=Name/O=Org" matches but
     * "cn=Name/O=Org" does not.
     */
    private static final String NAME_PATTERN = "CN=.*/O=.*";
    
    /**
     * Runs this action.
     * @param action the action proxy that handles the presentation portion of the action.
     */
   public void run(IAction action) {
       // Uses the key, display name and resolver flag left by the last selectionChanged.
       PerfLogger.perfStart("CollabActionDelegate::run start");
       if (_logger.isLoggable(Level.FINEST))
           _logger.log(Level.FINEST, "CollabAction run for {0}", this._searchKey);
       // Launch the dialog only for the recent collaborations action.
       if (COLLAB_ACTION_ID.equals(action.getId())) {
           // Execute the recent collaborations action.
           RecentCollaborationDialog dialog = new RecentCollaborationDialog(
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), _searchKey, _displayName, _useNameResolver);
           dialog.create();
           dialog.open();
       }
   }
   
   /**
    * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction,
    *      ISelection)
    */
   public void selectionChanged(IAction action, ISelection selection) {
       if (_logger.isLoggable(Level.FINEST))
           _logger.log(Level.FINEST, "CollabAction selectionChanged, new selection = {0}", selection);
       if (isShouldDisabled(selection)) {
           action.setEnabled(false);
       }
       else {
           action.setEnabled(true);
       }
   }
   
   /**
    * isShouldDisabled looks at current selection and decides if the action
    * needs to be disabled. Along the way the search key is updated from the
    * current selection.
    * 
    * @param selection.
    * @return true or false.
    */
   private boolean isShouldDisabled(ISelection selection) {
       // Initialize variable.
       boolean shouldDisabled = true;
       // Reset on each selection so a selection without a key disables the action instead of
       // reusing the old key, and no earlier LiveName's display name goes with a new key.
       this._searchKey = null;
       this._displayName = null;
       Object selected = null;
       // By default the dialog resolves the name; the flag is cleared only when the key is already
       // canonical or was prepared here.
       this._useNameResolver = true;
       
       // Process the current selection if it's a structured selection.
       if (selection instanceof IStructuredSelection) {
           IStructuredSelection structuredSelection = (IStructuredSelection) selection;
           
           // Get the current selected object.
           if (!structuredSelection.isEmpty()) {
               // Only the first element of a multiple selection is used.
               selected = structuredSelection.getFirstElement();
           }
       }
       
       if (selected instanceof LiveNameSelection) {
           // get the LiveName object.
           LiveName liveName = ((LiveNameSelection) selected).getLiveName();
           if (liveName != null) {
               String name = liveName.getContactId();
               // The contact ID is preferred over the plain name.
               this._searchKey = name != null ? name : liveName.getName();
               this._displayName = liveName.getDisplayName();
               if (this._searchKey != null) {
                   if (Pattern.matches(NAME_PATTERN, this._searchKey)) {
                       this._useNameResolver = false;
                   }
               }
               else if (this._displayName != null){
                   NameResolver nameResolver = new NameResolver();
                   this._searchKey = nameResolver.prepareLookupName(this._displayName);
                   this._useNameResolver = false;
               }
           }
       } 
       else if (selected instanceof DocumentSummary) {
           DocumentSummary summary = (DocumentSummary)selected;
           // The key comes from the active CSI view's live name column; any other active part
           // leaves no key.
           IWorkbenchPage wbPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
           IWorkbenchPart wbPart = wbPage.getActivePart();
           if(wbPart instanceof CSIViewPart) {
               CSIViewPart viewPart = (CSIViewPart)wbPart;
               CSILabelProvider lprovider = (CSILabelProvider)viewPart.getActiveViewer().getLabelProvider();
               int index = lprovider.getDesignElements().getLiveNameInfoColumnIndex();
               this._searchKey = ((DocumentSummaryColumn)summary.getColumns().get(index)).getColumnValue();
           }
       }
       else if(selected instanceof String) {
           // A String selection is used as the key unchanged.
           this._searchKey = (String)selected;
       }
       
       // Any non-null key enables the action, including an empty string.
       if (this._searchKey != null) {
           shouldDisabled = false;
       }

       return shouldDisabled;
   }
}
