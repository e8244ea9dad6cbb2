package com.jalvolio.system.event;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ValueOption;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.servlet.SessionManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.system.Cluster;
import com.jalvolio.system.ClusterEvent;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.system.Node;
import com.jalvolio.thread.ServiceManager;
import com.jalvolio.util.JDBCUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

/**
 * The events one node tells the cluster about. A broadcast stores the event as a CLUSTER_EVENT
 * row, which the other nodes read (ClusterEventPoller), and handles it at once on this node.
 */
public enum EventType implements ValueOption
{
	RELOAD_ROLES_AND_GROUPS(MessageAdministration.RELOAD_ROLES_AND_GROUPS)
	{
		@Override
		void handle(String data)
		{
			// no user in a background thread, so no personal group
			GroupManager.getInstance().reload(true, true, true, false, true, true, false);
		}
	},
	REMOVE_GROUP(MessageAdministration.REMOVE_GROUP)
	{
		@Override
		void handle(String data)
		{
			GroupManager.getInstance().removeGroup(data, false);
		}
	},
	REMOVE_SESSION(MessageAdministration.REMOVE_SESSION)
	{
		@Override
		void handle(String data)
		{
			SessionManager.getInstance().remove(data);
		}
	},
	RESET_LOGGERS(MessageAdministration.RESET_LOGGERS)
	{
		@Override
		void handle(String data)
		{
			Logger.reset(false);
		}
	},
	EXECUTE_JOBS(MessageAdministration.EXECUTE_JOBS)
	{
		@Override
		void handle(String data)
		{
			ServiceManager.wakeUpJobScheduler();
		}

		@Override
		String getBroadcastType()
		{
			return ClusterEvent.BROADCAST_CLUSTER;
		}
	},
	CLUSTER_CONFIGURATION_CHANGED(MessageAdministration.CLUSTER_CONFIGURATION_CHANGED)
	{
		@Override
		void handle(String data)
		{
			try
			{
				Cluster.getInstance().refresh();
			}
			catch (PersistenceException e)
			{
				throw new RMRuntimeException(e);
			}
			Logger.reset(false);
		}
	};

	/** the name shown to the administrator */
	private final Message _displayName;

	EventType(Message displayName)
	{
		_displayName = displayName;
	}

	/**
	 * @return every event type
	 */
	public static Collection<EventType> getEventTypes()
	{
		return Arrays.asList(values());
	}

	/**
	 * @return the name, as CLUSTER_EVENT.EVENT_TYPE holds it
	 */
	@Override
	public Object getStoredValue()
	{
		return name();
	}

	/**
	 * @return the name shown to the administrator
	 */
	@Override
	public Message getDisplayName()
	{
		return _displayName;
	}

	/**
	 * @return a control for the data the event carries (a group ref, a session id), labelled
	 *         "Event Data", or null for an event that carries none
	 */
	public FormControl createEventDataControl()
	{
		return this == REMOVE_GROUP || this == REMOVE_SESSION ? new TextFieldControl(MessageAdministration.EVENT_DATA, true) : null;
	}

	/**
	 * Tells the cluster about the event, which carries no data.
	 */
	public void broadcast()
	{
		broadcast(null);
	}

	/**
	 * Tells the cluster about the event: stores it for the other nodes, which handle it when they
	 * read it, and handles it on this node at once.
	 *
	 * @param data what the event is about, or null
	 */
	public void broadcast(String data)
	{
		ApplicationUser user = PersistenceService.getInstance().getUser();
		JDBCUtil.executeInsert("INSERT INTO CLUSTER_EVENT (CLUSTER_EVENT_ID, CREATION_DATE, EVENT_TYPE, EVENT_DATA, BROADCAST_TYPE, CREATED_BY, ORIGINATING_NODE_ID) VALUES (?, ?, ?, ?, ?, ?, ?)",
				SequenceManager.getInstance().getNextSequence("CLUSTER_EVENT_SEQ"), new Date(), name(), data, getBroadcastType(),
				user == null ? null : user.getId(), Node.getInstance().getId());
		handle(data);
	}

	/**
	 * Carries out the event on this node.
	 *
	 * @param data what the event is about, or null
	 */
	void handle(String data)
	{
	}

	/**
	 * @return which nodes handle the event: all (ClusterEvent.BROADCAST_ALL), or those of this
	 *         node's cluster (ClusterEvent.BROADCAST_CLUSTER)
	 */
	String getBroadcastType()
	{
		return ClusterEvent.BROADCAST_ALL;
	}
}
