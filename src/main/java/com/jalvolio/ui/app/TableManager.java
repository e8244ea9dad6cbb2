package com.jalvolio.ui.app;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.BaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The tables of one business object definition. A table class named "XTable" for the model class
 * X in the package com.jalvolio.app.x or com.jalvolio.app.admin.x (all lower case) is
 * registered by itself; others are registered with register.
 */
public class TableManager implements Serializable
{
	private static final String[] s_packages = { "com.jalvolio.app.", "com.jalvolio.app.admin." };
	private static final int DEFAULT_COLUMNS = 6;

	private final BusinessObjectDefinition<? extends Persistent> _bod;
	private final List<Class<? extends BaseTable>> _registry = new ArrayList<Class<? extends BaseTable>>();

	public TableManager(BusinessObjectDefinition<? extends Persistent> bod)
	{
		_bod = bod;
		String simpleName = bod.getSimpleName();
		for (String prefix : s_packages)
		{
			try
			{
				Class<?> table = Class.forName(prefix + simpleName.toLowerCase() + "." + simpleName + "Table", false,
					TableManager.class.getClassLoader());
				if (BaseTable.class.isAssignableFrom(table))
					register(table.asSubclass(BaseTable.class));
			}
			catch (ClassNotFoundException e)
			{
				// no table of that name
			}
		}
	}

	/**
	 * Registers a table class with a public no-argument constructor; the first one is the default.
	 */
	public void register(Class<? extends BaseTable> table)
	{
		if (!_registry.contains(table))
			_registry.add(table);
	}

	/**
	 * @return the registered table classes
	 */
	public Collection<Class<? extends BaseTable>> getTableRegistry()
	{
		return new ArrayList<Class<? extends BaseTable>>(_registry);
	}

	/**
	 * @return a new table of the first registered class, else a table of the first stored
	 * 		attributes (neither keys, record states, passwords nor collections)
	 */
	public BaseTable createDefaultTable()
	{
		if (!_registry.isEmpty())
		{
			try
			{
				return _registry.get(0).getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException e)
			{
				throw new RMRuntimeException("Cannot create " + _registry.get(0).getName(), e);
			}
		}
		BaseTable table = new BaseTable(_bod);
		for (Attribute attribute : _bod.getAttributes())
		{
			String name = attribute.getName().toLowerCase();
			if (table.getColumnCount() < DEFAULT_COLUMNS && attribute.getMappingType() == MappingType.COLUMN && !attribute.isPartOfKey()
				&& !name.equals(Persistent.RECORD_STATE.toLowerCase()) && !name.contains("password"))
				table.addColumn(attribute);
		}
		return table;
	}
}
