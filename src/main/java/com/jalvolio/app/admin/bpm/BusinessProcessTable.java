package com.jalvolio.app.admin.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.bpm.StopProcessAction;
import com.jalvolio.ui.table.BaseTable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The processes: the latest version of each definition, the active instances and all instances.
 * A new object is the first version of a definition. Selected active instances can be stopped;
 * New Version, which the roles grant, gives selected definitions a new version.
 */
public class BusinessProcessTable extends BaseTable
{
	private static final long serialVersionUID = 1L;

	private final String _type;

	public BusinessProcessTable()
	{
		this(BusinessProcess.TYPE_PROCESS, "Process", "Processes", new StopProcessAction());
	}

	/**
	 * @param type the type of the instances listed; the definitions are of type + " definition"
	 * @param label the type as a label, singular and plural
	 */
	protected BusinessProcessTable(String type, String label, String plural, StopProcessAction stop)
	{
		super(BusinessProcess.DEFINITION);
		_type = type;
		addDataAction(com.jalvolio.ui.ComponentFactory.getInstance().createExportAction());
		addColumn(BusinessProcess.NAME, true);
		addColumn(BusinessProcess.VERSION);
		addColumn(BusinessProcess.STATUS);
		addColumn(BusinessProcess.CREATED);
		addColumn(BusinessProcess.DESCRIPTION);
		addQuery(query(new Message(label + " Definitions"), BusinessProcess.TYPE.isEqualTo(type + " definition").and(BusinessProcess.LATEST.isEqualTo(Boolean.TRUE))));
		addQuery(query(new Message("Active " + plural), BusinessProcess.TYPE.isEqualTo(type).and(BusinessProcess.STATUS.isEqualTo(BusinessProcess.STATUS_ACTIVE))));
		addQuery(query(new Message("All " + plural), BusinessProcess.TYPE.isEqualTo(type)));
		setAllVisible(false);
		addDataAction(stop);
	}

	private static ObjectQuery<BusinessProcess> query(Message name, Expression where)
	{
		ObjectQuery<BusinessProcess> query = BusinessProcess.select().where(where)
			.orderBy(Collections.singletonList(new OrderBy(BusinessProcess.CREATED, SortDirection.DESCENDING)));
		query.setName(name);
		return query;
	}

	/**
	 * @return whatever the view: a definition of this table's type, first and latest version
	 */
	@Override
	public Map<Attribute, Object> getDefaults()
	{
		Map<Attribute, Object> defaults = new LinkedHashMap<Attribute, Object>();
		defaults.put(BusinessProcess.TYPE, _type + " definition");
		defaults.put(BusinessProcess.VERSION, 1);
		defaults.put(BusinessProcess.LATEST, Boolean.TRUE);
		return defaults;
	}
}
