package com.jalvolio.ui.form;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.table.BaseTable;

import java.util.Collections;

/**
 * The change history of the form's object: its FieldTracking rows, newest first.
 */
public class TrackingTab extends FormTab
{
	private final BusinessObjectDefinition<? extends Persistent> _bod;
	private boolean _stateful = true;
	private FieldTrackingTable _table;

	public TrackingTab()
	{
		this(FieldTracking.DEFINITION, Message.CHANGE_HISTORY);
	}

	/**
	 * @param bod the definition of the tracking rows shown
	 */
	public TrackingTab(BusinessObjectDefinition<? extends Persistent> bod, Message title)
	{
		super(title);
		_bod = bod;
	}

	/**
	 * @param stateful true keeps one table (its page and order) for every object shown; false
	 * 		builds a new one each time
	 */
	public void setStateful(boolean stateful)
	{
		_stateful = stateful;
	}

	/**
	 * @param commentsOnly true keeps only the entries with a comment
	 * @return the tracking rows of the object, newest first
	 */
	protected ObjectQuery<FieldTracking> createTrackingQuery(Persistent object, boolean commentsOnly)
	{
		ObjectQuery<FieldTracking> query = FieldTracking.selectFor(object);
		if (commentsOnly)
			query = query.and(FieldTracking.DESCRIPTION.isNotNull());
		query.setName(getLabel());
		return query.orderBy(Collections.singletonList(new OrderBy(FieldTracking.DATE, SortDirection.DESCENDING)));
	}

	@Override
	public void setObject(Persistent object)
	{
		super.setObject(object);
		if (_table == null || !_stateful)
		{
			removeAll();
			_table = new FieldTrackingTable(_bod);
			add(_table);
		}
		_table.setRowLevelSecurity(createTrackingQuery(object, false));
		if (_table.isRegistered())
			_table.executeDefaultQuery();
	}

	public FieldTrackingTable getTrackingTable()
	{
		return _table;
	}

	/**
	 * The table of tracking rows: when, who, what changed from what to what.
	 */
	public static class FieldTrackingTable extends BaseTable
	{
		public FieldTrackingTable(BusinessObjectDefinition<? extends Persistent> bod)
		{
			super(bod);
			removeAllDataActions();
			addColumn(FieldTracking.DATE);
			addColumn(FieldTracking.USER);
			addColumn(FieldTracking.TYPE);
			addColumn(FieldTracking.OLD_VALUE);
			addColumn(FieldTracking.NEW_VALUE);
			addColumn(FieldTracking.DESCRIPTION);
		}
	}
}
