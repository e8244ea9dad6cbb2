package com.jalvolio.system;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.job.JobStatus;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ServerType;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

/**
 * One server of a cluster (table NODE). The node of this VM is found by its name and server type,
 * and stored on first use. A running node stamps its HEARTBEAT every few seconds
 * (ClusterEventPoller).
 */
public class Node extends Persistent
{
	private static final long serialVersionUID = 1L;

	/** how long a node counts as running after its last heartbeat */
	private static final long ACTIVE_WINDOW = 60000L;

	public static final BusinessObjectDefinition<Node> DEFINITION = (BusinessObjectDefinition)
			MetadataManager.getInstance().getType(Node.class.getName());

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute CLUSTER = DEFINITION.getAttribute("cluster");
	public static final Attribute SERVER_TYPE = DEFINITION.getAttribute("serverType");
	public static final Attribute URL = DEFINITION.getAttribute("url");
	public static final Attribute EXTERNAL_ACCESS_URL = DEFINITION.getAttribute("externalAccessUrl");
	public static final Attribute HEARTBEAT = DEFINITION.getAttribute("heartbeat");

	private static Node s_instance;

	protected Node()
	{
	}

	public static ObjectQuery<Node> select()
	{
		return new ObjectQuery<Node>(DEFINITION);
	}

	/**
	 * @return the path to the cluster, e.g. Node.cluster().id()
	 */
	public static Cluster.Path cluster()
	{
		return new Cluster.Path(null, CLUSTER);
	}

	/**
	 * @return the node of this VM, registered in NODE on first use
	 */
	public static synchronized Node getInstance()
	{
		if ( s_instance == null )
			s_instance = register();
		return s_instance;
	}

	/**
	 * Finds the NODE row of this VM's name (setting jalvolio.nodeName, else the host name) and
	 * server type, or stores one in the configured cluster.
	 */
	private static Node register()
	{
		String name = SystemProperties.get("jalvolio.nodeName", null);
		if ( name == null )
		{
			try
			{
				name = InetAddress.getLocalHost().getHostName();
			}
			catch (UnknownHostException e)
			{
				throw new RMRuntimeException("Cannot name this node", e);
			}
		}
		String serverType = ServerType.getInstance().name();
		String sql = "SELECT NODE_ID FROM NODE WHERE NAME = ? AND SERVER_TYPE = ?";
		ResultSet rs = JDBCUtil.executeQuery(sql, name, serverType);
		if ( rs.getRowCount() == 0 )
		{
			JDBCUtil.executeInsert("INSERT INTO NODE (NODE_ID, CLUSTR_ID, NAME, SERVER_TYPE) VALUES (?, ?, ?, ?)",
					SequenceManager.getInstance().getNextSequence("NODE_SEQ"), Cluster.findOrCreateConfigured(), name, serverType);
			rs = JDBCUtil.executeQuery(sql, name, serverType);
		}
		try
		{
			return (Node)DEFINITION.findByKey(rs.getRow(0).getInt(0));
		}
		catch (NoSuchObjectException e)
		{
			throw new RMRuntimeException(e);
		}
	}

	public Integer getId()
	{
		return (Integer)getValue(ID, false);
	}

	/**
	 * Ends the sessions this node still counts as Active: at its start, those are the ones it had
	 * when it stopped.
	 */
	public void endSessions()
	{
		JDBCUtil.executeUpdate("UPDATE USER_SESSION SET STATUS = 'Inactive', DEACTIVATION_DATE = ? WHERE NODE_ID = ? AND STATUS = 'Active'",
				new Date(), getId());
	}

	public String getName()
	{
		return (String)getValue(NAME, false);
	}

	public ServerType getServerType()
	{
		return ServerType.valueOf((String)getValue(SERVER_TYPE, false));
	}

	/**
	 * @return the URL by which the other nodes reach this one, as the administrator set it, or null
	 */
	public String getUrl()
	{
		return (String)getValue(URL, false);
	}

	/**
	 * @return the URL by which users reach this node from outside (up to the web application),
	 *         or null when the URL of each request is used
	 */
	public String getExternalAccessUrl()
	{
		return (String)getValue(EXTERNAL_ACCESS_URL, false);
	}

	/**
	 * @return the URL of the application on this node; the same as the external access URL
	 */
	public String getApplicationUrl()
	{
		return getExternalAccessUrl();
	}

	public Cluster getCluster()
	{
		return (Cluster)getValue(CLUSTER, false);
	}

	/**
	 * @return false when the administrator has disabled the node (NODE.ENABLED = 0), so that its
	 *         job scheduler runs nothing; read anew on each call
	 */
	public boolean isEnabled()
	{
		ResultSet rs = JDBCUtil.executeQuery("SELECT ENABLED FROM NODE WHERE NODE_ID = ?", getId());
		return rs.getRowCount() == 0 || rs.getRow(0).getInt(0) != 0;
	}

	/**
	 * @return true when the node stamped its heartbeat within the last minute, as loaded
	 */
	public boolean isActive()
	{
		Date heartbeat = (Date)getValue(HEARTBEAT, false);
		return heartbeat != null && System.currentTimeMillis() - heartbeat.getTime() < ACTIVE_WINDOW;
	}

	/**
	 * Stamps the heartbeat of this node's row with the time now.
	 */
	public void beat()
	{
		JDBCUtil.executeUpdate("UPDATE NODE SET HEARTBEAT = ? WHERE NODE_ID = ?", new Date(), getId());
	}

	/**
	 * @return the sessions open on this node (USER_SESSION rows with STATUS 'Active')
	 */
	public int getActiveUserSessionsCount()
	{
		return count("SELECT COUNT(*) FROM USER_SESSION WHERE STATUS = 'Active' AND NODE_ID = ?", getId());
	}

	/**
	 * @return the jobs running on this node
	 */
	public int getRunningJobCount()
	{
		return count("SELECT COUNT(*) FROM JOB WHERE STATUS = ? AND NODE_ID = ?", JobStatus.RUNNING.getCode(), getId());
	}

	private static int count(String sql, Object... params)
	{
		return JDBCUtil.executeQuery(sql, params).getRow(0).getInt(0);
	}
}
