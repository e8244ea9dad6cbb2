package com.jalvolio.system;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;

import java.util.Date;
import java.util.List;

/**
 * An event a node broadcast to the others (table CLUSTER_EVENT, written by EventType.broadcast):
 * its type, data, broadcast type ("All" nodes or this "Cluster"), user and originating node.
 */
public class ClusterEvent extends Persistent
{
	public static final BusinessObjectDefinition<ClusterEvent> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(ClusterEvent.class.getName());

	/** broadcast types */
	public static final String BROADCAST_ALL = "All";
	public static final String BROADCAST_CLUSTER = "Cluster";

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
	public static final Attribute EVENT_TYPE = DEFINITION.getAttribute("eventType");
	public static final Attribute EVENT_DATA = DEFINITION.getAttribute("eventData");
	public static final Attribute BROADCAST_TYPE = DEFINITION.getAttribute("broadcastType");
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
	public static final Attribute ORIGINATING_NODE = DEFINITION.getAttribute("originatingNode");

	protected ClusterEvent()
	{
	}

	public Long getId()
	{
		return (Long)getValue(ID, false);
	}

	public Date getCreationDate()
	{
		return (Date)getValue(CREATION_DATE, false);
	}

	public String getEventType()
	{
		return (String)getValue(EVENT_TYPE, false);
	}

	public String getEventData()
	{
		return (String)getValue(EVENT_DATA, false);
	}

	public String getBroadcastType()
	{
		return (String)getValue(BROADCAST_TYPE, false);
	}

	public Integer getOriginatingNode()
	{
		return (Integer)getValue(ORIGINATING_NODE, false);
	}

	public static ObjectQuery<ClusterEvent> select()
	{
		return new ObjectQuery<ClusterEvent>(DEFINITION);
	}

	/**
	 * @param since the earliest creation date
	 * @return the events other nodes broadcast since then that concern this node (all nodes, or
	 *         this node's cluster), oldest first
	 */
	public static List<ClusterEvent> selectForThisNode(Date since)
	{
		Node node = Node.getInstance();
		ObjectQuery<ClusterEvent> query = select().where(new Expression(CREATION_DATE, Operator.GREATER_THAN_OR_EQUAL_TO, since)
				.and(ORIGINATING_NODE.isNotEqualTo(node.getId()).or(ORIGINATING_NODE.isNull())))
				.orderBy(CREATION_DATE);
		query.setNotCacheable();
		List<ClusterEvent> events = query.execute();
		List<Integer> clusterNodes = node.getCluster().getNodeIds();
		events.removeIf(e -> BROADCAST_CLUSTER.equals(e.getBroadcastType()) && !clusterNodes.contains(e.getOriginatingNode()));
		return events;
	}
}
