package com.jalvolio.system;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ServerType;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * One server of a cluster (table NODE). The node of this VM is found by its name and server type,
 * and stored on first use.
 */
public class Node implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static Node s_instance;

	private final Integer _id;
	private final String _name;
	private final ServerType _serverType;
	private final String _externalAccessUrl;
	private final Cluster _cluster;

	private Node(Row row)
	{
		_id = row.getInt("NODE_ID");
		_name = row.getString("NAME");
		_serverType = ServerType.valueOf(row.getString("SERVER_TYPE"));
		_externalAccessUrl = row.getString("EXTERNAL_ACCESS_URL");
		_cluster = Cluster.findById(row.getInt("CLUSTR_ID"));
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
		String sql = "SELECT NODE_ID, CLUSTR_ID, NAME, SERVER_TYPE, EXTERNAL_ACCESS_URL FROM NODE WHERE NAME = ? AND SERVER_TYPE = ?";
		ResultSet rs = JDBCUtil.executeQuery(sql, name, serverType);
		if ( rs.getRowCount() == 0 )
		{
			Cluster cluster = Cluster.findOrCreateConfigured();
			JDBCUtil.executeInsert("INSERT INTO NODE (NODE_ID, CLUSTR_ID, NAME, SERVER_TYPE) VALUES (?, ?, ?, ?)",
					SequenceManager.getInstance().getNextSequence("NODE_SEQ"), cluster.getId(), name, serverType);
			rs = JDBCUtil.executeQuery(sql, name, serverType);
		}
		return new Node(rs.getRow(0));
	}

	public Integer getId()
	{
		return _id;
	}

	public String getName()
	{
		return _name;
	}

	public ServerType getServerType()
	{
		return _serverType;
	}

	/**
	 * @return the URL by which users reach this node from outside (up to the web application),
	 *         or null when the URL of each request is used
	 */
	public String getExternalAccessUrl()
	{
		return _externalAccessUrl;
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
		return _cluster;
	}

	/**
	 * @return false when the administrator has disabled the node (NODE.ENABLED = 0), so that its
	 *         job scheduler runs nothing; read anew on each call
	 */
	public boolean isEnabled()
	{
		ResultSet rs = JDBCUtil.executeQuery("SELECT ENABLED FROM NODE WHERE NODE_ID = ?", _id);
		return rs.getRowCount() == 0 || rs.getRow(0).getInt(0) != 0;
	}
}
