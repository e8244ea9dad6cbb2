/*
 * Change-history tab for a business process, plus a dialog showing the process's execution log.
 * For instances, the tracking query is widened with an OR of each linked object's own tracking
 * conditions; definitions use the base query unchanged. setObject adds a Details action to the
 * tracking table. That action turns the process's BusinessProcessTracking entries into unsaved
 * FieldTracking rows, sorts them newest first and shows them in a paged, read-only table dialog.
 */
package com.jalvolio.app.admin.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.BusinessProcessObject;
import com.jalvolio.bpm.BusinessProcessTracking;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.TrackingTab;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableDialog;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

class BusinessProcessTrackingTab
    extends TrackingTab
{
    /**
     * Logs linked objects whose stored reference no longer resolves.
     */
    private static final Logger s_log = Logger.getLogger(BusinessProcessTrackingTab.class.getName());

    BusinessProcessTrackingTab()
    {
        super(FieldTracking.DEFINITION, Message.CHANGE_HISTORY);
        setStateful(false);
    }

    @Override
    protected ObjectQuery<FieldTracking> createTrackingQuery(Persistent object, boolean commentsOnly)
    {
        BusinessProcess process = (BusinessProcess) object;

        ObjectQuery<FieldTracking> trackingQuery = super.createTrackingQuery(object, commentsOnly);

        if (process.isDefinition())
        {
            return trackingQuery;
        }

        for (BusinessProcessObject bpo : process.getObjects())
        {
            try
            {
                Persistent relatedObject = (Persistent) bpo.getObject();
                // Each linked object adds its own where clause with OR, so a process with two
                // linked objects matches the base condition, the first object's or the second's.
                trackingQuery = trackingQuery.or(super.createTrackingQuery(relatedObject, commentsOnly).getWhere());
            }
            //in case related object has stale reference
            catch (NoSuchObjectException e)
            {
                // A stale object is logged and left out, and the rest of the history is still
                // shown.
                s_log.error(e);
            }
        }
        return trackingQuery;
    }

    @Override
    public void setObject(Persistent object)
    {
        super.setObject(object);
        // The table comes from the base setObject, so it must run first.
        TrackingTab.FieldTrackingTable table = getTrackingTable();
        
        MoreDetailsAction action = new MoreDetailsAction();
        // The action keeps the object given here and reads its trackings only when clicked.
        action.setObject(object);
        
        table.addDataAction(action);
    }

    protected static final class MoreDetailsAction
        extends AbstractAction
    {
        /**
         * Set through setObject; actionPerformed throws while it is null.
         */
        private Persistent _object;
        
        public MoreDetailsAction()
        {
            super(Message.DETAILS.append("..."), Message.DETAILS, BaseImage.getImage(ResourcePath.IMAGE_ICON, "comment"));
        }

        @Override
        public boolean isVisible()
        {
            return true;
        }

        public void setObject(Persistent object)
        {
            _object = object;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (_object == null)
            {
                throw new RMRuntimeException();
            }
            
            BusinessProcessTrackingTable trackingTable = new BusinessProcessTrackingTable();

            BusinessProcess process = (BusinessProcess)_object;
            
            // A null list gives an empty dialog instead of an error.
            List<BusinessProcessTracking> trackings = process.getTrackings();
            DefaultObjectList<FieldTracking> fieldTrackings = new DefaultObjectList<FieldTracking>();
            if( trackings != null )
            {
            	for(BusinessProcessTracking tracking : trackings)
            	{
            		FieldTracking fieldTracking = FieldTracking.DEFINITION.newInstance();
            		// Levels 0 to 3 map to Debug, Info, Warn and Error; any other level leaves the
            		// category empty.
            		if( tracking.getLevel() == 0 )
            		{
            			fieldTracking.setCategory("Debug");
            		}
            		else if( tracking.getLevel() == 1 )
            		{
            			fieldTracking.setCategory("Info");
            		}
            		else if( tracking.getLevel() == 2 )
            		{
            			fieldTracking.setCategory("Warn");
            		}
            		else if( tracking.getLevel() == 3 )
            		{
            			fieldTracking.setCategory("Error");
            		}
            		fieldTracking.setDate(tracking.getDate());
            		try
            		{
            			// A user id that no longer resolves leaves the user empty, and the row is
            			// still added.
            			fieldTracking.setUser(ApplicationUser.findByKey(tracking.getUserId()));
            		}
            		catch (NoSuchObjectException e1) 
            		{
            		}
            		// FieldTracking columns are reused: TYPE holds the step number and NEW_VALUE
            		// the stack trace, relabelled by the table's columns.
            		fieldTracking.setType(String.valueOf(tracking.getStepNum()));
            		fieldTracking.setDescription(tracking.getMessage());
            		fieldTracking.setNewValue(tracking.getStackTrace());
            		fieldTrackings.add(fieldTracking);
            	}
            }
            
            List<OrderBy> orderByValues = new ArrayList<OrderBy>();
            orderByValues.add(new OrderBy(FieldTracking.DATE, SortDirection.DESCENDING));
            // Rows are built in list order and then sorted by date, newest first.
            fieldTrackings.sort(orderByValues);
            
            trackingTable.setObjects( fieldTrackings );
            trackingTable.setTitle(MessageAdministration.WORKFLOW_LOG);
            
            // The 800 by 600 dialog has only a close button.
            TableDialog dialog = new TableDialog(trackingTable, 800, 600, Buttons.CLOSE);
            dialog.setVisible(true);
        }
    }
    
    private static final class BusinessProcessTrackingTable
        extends BaseTable
    {
        /**
         * Read-only table over in-memory rows: search, queries, data actions, row selection and
         * row-level security are all removed, and paging uses the default page size preference.
         */
        private BusinessProcessTrackingTable()
        {
            super(FieldTracking.DEFINITION);  
            setPageSize(0);
            setActionBarVisible(true);
            setQueriesVisible(false);
            setSearchVisible(false);
            setQuickSearchVisible( false );
            setAdvanceSearchLinkVisible(false);
            removeAllDataActions();
            setRowSelectionColumnVisible(false);
            removeAllQueries();
            setRowLevelSecurity(null);
            setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
            setPagingBarVisible(true);
            
            // Columns are relabelled to match the reused fields: CATEGORY as level, TYPE as step
            // info and NEW_VALUE as stack trace.
            addColumn( FieldTracking.CATEGORY, Message.LEVEL);
            addColumn( FieldTracking.DATE);
            addColumn( FieldTracking.USER );
            addColumn( FieldTracking.TYPE, Message.STEP_INFO );
            addColumn( FieldTracking.DESCRIPTION, Message.DESCRIPTION );
            addColumn( FieldTracking.NEW_VALUE, Message.STACK_TRACE );
        }
    }
}
