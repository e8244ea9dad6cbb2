package com.jalvolio.system.event;

import com.jalvolio.log.Logger;
import com.jalvolio.system.ClusterEvent;
import com.jalvolio.system.Node;
import com.jalvolio.thread.ScheduledService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs, every few seconds, the handlers of the events other nodes broadcast since this poller
 * started (EventType.handle). Each poll looks a minute back, because event keys come in blocks per
 * node and clocks differ a little; events already handled are remembered for that minute. Each
 * poll also stamps this node's heartbeat.
 */
public class ClusterEventPoller extends ScheduledService
{
	private static final Logger s_log = Logger.getLogger(ClusterEventPoller.class.getName());
	private static final long POLL_INTERVAL = 5000L;
	private static final long WINDOW = 60000L;

	private final long _started = System.currentTimeMillis();
	private long _lastPoll = _started;
	private final Map<Long, Date> _handled = new HashMap<Long, Date>();

	public ClusterEventPoller()
	{
		super("ClusterEventPoller", true);
	}

	@Override
	protected void execute()
	{
		long now = System.currentTimeMillis();
		Node.getInstance().beat();
		// A second earlier, since stored dates may be cut to the second.
		Date since = new Date(Math.max(_started, _lastPoll - WINDOW) - 1000L);
		for ( ClusterEvent event : ClusterEvent.selectForThisNode(since) )
		{
			if ( _handled.put(event.getId(), event.getCreationDate()) != null )
				continue;
			try
			{
				EventType.valueOf(event.getEventType()).handle(event.getEventData());
			}
			catch (RuntimeException e)
			{
				s_log.error("Cannot handle event " + event.getId() + " (" + event.getEventType() + ")", e);
			}
		}
		_handled.values().removeIf(date -> date.before(since));
		_lastPoll = now;
	}

	@Override
	protected long getSleepInterval()
	{
		return POLL_INTERVAL;
	}
}
