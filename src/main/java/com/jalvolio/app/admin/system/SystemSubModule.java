/*
 * A sub-module of the Administration module, built once per screen constant. The constant picks
 * the title at construction and, in createContent, the component: a clusters pane, a cluster event
 * table, or a table of configuration versions. Any value other than CLUSTERS or EVENTS gets the
 * backups title and table.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.metadata.AdfConfigurationVersion;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.SortDirection;
import com.jalvolio.system.ClusterEvent;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.table.BaseTable;

import java.util.Arrays;

import nextapp.echo2.app.Component;

/**
 * The system screens of the Administration module: the clusters, the events the nodes broadcast
 * (newest first) and the configuration backups.
 */
public class SystemSubModule extends SubModule
{
	private static final long serialVersionUID = 1L;

	public static final int CLUSTERS = 0;
	public static final int EVENTS = 1;
	public static final int BACKUPS = 2;

	/**
	 * The screen constant given at construction; only the constructor and createContent read it.
	 */
	private final int _screen;

	/**
	 * @param screen CLUSTERS, EVENTS or BACKUPS
	 */
	public SystemSubModule(ModuleWithSubModules module, int screen)
	{
		// The title comes from a nested condition. CLUSTERS gets a Message built from the literal
		// "Clusters", EVENTS gets SYSTEM_EVENTS, and any other value gets BACKUPS.
		super(module, screen == CLUSTERS ? new Message("Clusters") : screen == EVENTS ? MessageAdministration.SYSTEM_EVENTS : MessageAdministration.BACKUPS);
		_screen = screen;
	}

	@Override
	public Component createContent()
	{
		if (_screen == CLUSTERS)
			return new ClustersPane();
		BaseTable table;
		if (_screen == EVENTS)
		{
			table = new ClusterEventTable();
			// Events are sorted by creation date, newest first, then by descending ID. This keeps
			// the order fixed when two events share a date.
			table.setRowLevelSecurity(ClusterEvent.select().orderBy(Arrays.asList(new OrderBy(ClusterEvent.CREATION_DATE, SortDirection.DESCENDING),
				new OrderBy(ClusterEvent.ID, SortDirection.DESCENDING))));
		}
		else
		{
			table = new BaseTable(AdfConfigurationVersion.DEFINITION);
			table.addColumn(AdfConfigurationVersion.NAME, true);
			// These attributes are looked up by name, so "creationDate" and "createdBy" must match
			// attribute names of the definition.
			table.addColumn(AdfConfigurationVersion.DEFINITION.getAttribute("creationDate"));
			table.addColumn(AdfConfigurationVersion.DEFINITION.getAttribute("createdBy"));
		}
		return table;
	}
}
