/*
 * Table of cluster events whose columns show, in order, creation date, event type, data, broadcast
 * type, creator and originating node.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.system.ClusterEvent;
import com.jalvolio.ui.table.BaseTable;

public class ClusterEventTable extends BaseTable {
	
	
	public ClusterEventTable() {
		super(ClusterEvent.DEFINITION);
		
		addColumn(ClusterEvent.CREATION_DATE);
		addColumn(ClusterEvent.EVENT_TYPE);
		addColumn(ClusterEvent.EVENT_DATA);
		addColumn(ClusterEvent.BROADCAST_TYPE);
		addColumn(ClusterEvent.CREATED_BY);
		addColumn(ClusterEvent.ORIGINATING_NODE);
	}
	
	
}
