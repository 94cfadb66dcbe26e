package com.ibm.notes.ui.recentcollaborations.widgets;

import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.notes.ui.recentcollaborations.ICollaborationPropertyContants;
import com.ibm.rcp.bizcard.api.BusinessCardConfig;
import com.ibm.rcp.bizcard.api.BusinessCardPart;
import com.ibm.rcp.bizcard.api.BusinessCardService;
import com.ibm.rcp.bizcard.data.BCPersonIDimpl;
import com.ibm.rcp.contentSpots.AbstractContextSpotContrib;
import com.ibm.rcp.realtime.livenames.LiveNameService;
import com.ibm.rcp.realtime.livenames.LiveNameServiceInternal;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.workplace.ui.recentcollaborations.RecentCollaborationsPlugin;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Context spot that shows a business card for the person named in the source's property changes.
 * It starts collapsed, and load decides whether it is shown.
 */
public class CollaboratorCardContrib extends AbstractContextSpotContrib implements IPropertyChangeListener {
    // The class name for logging
    private static final String CLASS_NAME = CollaboratorCardContrib.class.getName();
    
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
    
    private BusinessCardPart             _card        = null;
                               
      private Composite                    _wrapper;
      private Composite                    _container;
      private GridData                     _wrapperGridData;
      private Object                       _source      = null;
      private DisposeListener              _disposeListener = null;
      private boolean                      _isShowBizCard = false;
                               
      private static final String          ERR_NO_LIVENAME_BIZCARDSERVICE = "err.collaboratorinfocontrib.nolivenamebizcardservice";
      private static final String          ERR_NO_LIVENAME_SERVICE = "err.collaboratorinfocontrib.nolivenameservice";
      
    private final static String          MAP_KEY_ISSHOWBIZCARD  = "isShowBusinessCard";
    private final static String          MAP_KEY_SOURCE         = "source";
    
    public Control createControl(Composite parent) {
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.entering(CLASS_NAME, "createControl", parent);
        }
        this._wrapper = new Composite(parent, SWT.NONE);
        this._wrapper.setLayout(new FillLayout());
        // Width fills and grabs space but height does not; the visible height comes only from
        // heightHint, which show() toggles.
        this._wrapperGridData = new GridData(GridData.FILL, 0, true, false, 1, 1);
        this._wrapper.setLayoutData(this._wrapperGridData);
        // Zero height until load runs, so nothing shows before visibility is decided.
        this._wrapperGridData.heightHint = 0;
        
        // Cards are created in this inner container; the outer wrapper's height hint is what hides
        // or shows them.
        this._container = new Composite(this._wrapper, SWT.NONE);
        this._container.setLayout(new FillLayout());
        
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.exiting(CLASS_NAME, "createControl", this._wrapper);
        }
        return this._wrapper;
    }
    
    private void show(final boolean visible) {
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.entering(CLASS_NAME, "show:", new Boolean(visible));
        }
        if (visible) {
            // SWT.DEFAULT lets the grid compute the height from the card's own size.
            this._wrapperGridData.heightHint = SWT.DEFAULT;
        }
        else {
            // Collapse the wrapper and force height to 0 so it doesn't keep its
            // grid reservation.
            this._wrapperGridData.heightHint = 0;
        }
        // Force a layout of the parent so that the hierarchy is collapsed.
        this._wrapper.getParent().layout(true);
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.exiting(CLASS_NAME, "show");
        }
    }

    /**
     * "source" is hooked only if it provides property changes; the source of an earlier load is
     * unhooked first. "isShowBusinessCard" applies only when it is a Boolean; otherwise the
     * previous value stays. A null map just re-applies the current visibility.
     */
    public void load(Map map) {
        if (map != null) {
            if (this._source instanceof IPropertyChangeProvider) {
                ((IPropertyChangeProvider) this._source).removePropertyChangeListener(this);
            }
            this._source         = map.get(MAP_KEY_SOURCE);
            final Object isShowBizcard = map.get(MAP_KEY_ISSHOWBIZCARD);
            hookListener(this._source);
            if (isShowBizcard instanceof Boolean)
                this._isShowBizCard = ((Boolean) isShowBizcard).booleanValue();
        }
        
        // Runs even for a null map, so the wrapper height always matches _isShowBizCard.
        show(this._isShowBizCard);
    }
    
    public void save(Map map) {
    }
    
    /**
     * hook any data changed listener to selected object
     * 
     * @param source Object
     */
    private void hookListener(final Object source) {
        // hook listener for data changes
        if (source instanceof IPropertyChangeProvider) {
            ((IPropertyChangeProvider) source).addPropertyChangeListener(this);
        }
        
        // unhook listener upon dispose
        if (this._container != null) {
            // Added only when createControl has already run, replacing the one of an earlier load.
            // On container disposal it detaches from the source and disposes the current card.
            if (this._disposeListener != null) {
                this._container.removeDisposeListener(this._disposeListener);
            }
            this._disposeListener = new DisposeListener() {
                public void widgetDisposed(DisposeEvent event) {
                    if (source instanceof IPropertyChangeProvider) {
                        ((IPropertyChangeProvider) source).removePropertyChangeListener(CollaboratorCardContrib.this);
                    }
                    if (_card != null && !_card.isDisposed()) {
                        _card.dispose();
                    }
                }
            };
            this._container.addDisposeListener(this._disposeListener);
        }
    }
    
    /**
     * Get LiveNameServiceInternal instance
     * 
     * @return LiveNameServiceInternal
     */
    private LiveNameServiceInternal getLiveNameService() {
        LiveNameServiceInternal liveNameService = null;
        try {
            // Returns null when the hub has no live name service; the failure is logged only at
            // INFO.
            liveNameService = (LiveNameServiceInternal) ServiceHub.getService(LiveNameService.SERVICE_TYPE);
        }
        catch (ServiceException se) {
            LOGGER.log(Level.INFO, RecentCollaborationsPlugin.getResourceString(ERR_NO_LIVENAME_SERVICE), se);
        }
        return liveNameService;
    }

    /**
     * Respond to property change events raised by related objects.
     *
     * @param event Property change event
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (event != null && event.getProperty() != null) {
            // Events are ignored while the card is hidden, so no card is built for a collapsed
            // area.
            if (this._isShowBizCard) {
                if (event.getProperty().equals(ICollaborationPropertyContants.COLLABORATIOR_NAME_PROPERTY)) {
                    // get the notesId from the event's new value
                    String notesId = (String)event.getNewValue();
                    // The event's new value must be a String Notes ID; any other type makes the
                    // cast above throw ClassCastException.
                    BCPersonIDimpl personId = new BCPersonIDimpl();
                    personId.set("notesId", notesId);
                    // dispose any existing card before creating a new one
                    if (_card != null && !_card.isDisposed())
                        _card.dispose();
    
                    // Only one card lives in the container at a time, because the previous one is
                    // disposed just above.
                    _card = BusinessCardService.getPart(_container, SWT.NONE, personId, new BusinessCardConfig(257));
                    // Re-layout the parent so the new card's size is picked up.
                    this._wrapper.getParent().layout(true);
                }
            }
        }
    }
}
